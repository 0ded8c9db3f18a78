/*
 * Gson model for a digital zoom target that converts into the app's dewarp state; the type string
 * and IsEmpty flag play no part in that conversion.
 */
package com.pelrafen.an3.model.axxonnext.layouts

import com.pelrafen.an3.model.DewarpState
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ZoomParameters(
    @SerializedName("type")
    @Expose
    val type: String = "",
    @SerializedName("IsEmpty")
    @Expose
    val isEmpty: Boolean = false,
    @SerializedName("ZoomPoint")
    @Expose
    val zoomPoint: ZoomPoint = ZoomPoint(),
    @SerializedName("ZoomValue")
    @Expose
    val zoomValue: Float = 0f
) {

    /**
     * Each call builds a new DewarpState, so the result shares nothing with this object.
     */
    fun toDewarpState(): DewarpState {
        return DewarpState().apply {
            // ZoomPoint components are treated as radians; for example, x = π/2 becomes mAngleAlt
            // 90.
            mAngleAlt = Math.toDegrees(zoomPoint.x.toDouble()).toFloat()
            mAngleLon = Math.toDegrees(zoomPoint.y.toDouble()).toFloat()
            // The zoom value passes through unchanged as the scale.
            scale = zoomValue
        }
    }
}
