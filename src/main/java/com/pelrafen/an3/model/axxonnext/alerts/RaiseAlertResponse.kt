/*
 * Extends BaseResponse with the alert_id field, which defaults to empty when the key is absent.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.pelrafen.an3.model.axxonnext.cloud.BaseResponse

import com.google.gson.annotations.SerializedName

class RaiseAlertResponse : BaseResponse() {
    @SerializedName("alert_id")
    var alertId: String = ""
}
