/*
 * Response listing active alerts; the list stays empty if "alerts" is absent.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.google.gson.annotations.SerializedName

open class GetActiveAlertsResponse {

    @SerializedName("alerts")
    var alerts: List<AlertRest> = listOf()
}
