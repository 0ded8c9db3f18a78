/*
 * Open request body whose camera access point serializes to the camera_ap key.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.google.gson.annotations.SerializedName

open class RaiseAlertRequest {
    @SerializedName("camera_ap")
    var cameraAp: String = ""
}
