/*
 * Base request body carrying the alert id, serialized as alert_id.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.google.gson.annotations.SerializedName

open class AlertRequestBase {
    @SerializedName("alert_id")
    var alertId: String = ""

}
