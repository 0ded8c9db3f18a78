/*
 * Open base that adds a camera_ap string, empty by default, to AlertRequestBase.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.google.gson.annotations.SerializedName

open class CommonAlertReviewRequest : AlertRequestBase() {
    @SerializedName("camera_ap") var cameraAp: String = ""
}
