/*
 * Gson model for a stored default digital zoom, reading PascalCase keys for camera position,
 * emptiness and panomorph flags, and nested zoom parameters.
 */
package com.pelrafen.an3.model.axxonnext.layouts

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so keys missing from the JSON keep these values.
 */
data class DefaultDigitalZoomInfo(
    @SerializedName("CameraPosition")
    @Expose
    val cameraPosition: Int = 0,
    @SerializedName("IsEmpty")
    @Expose
    val isEmpty: Boolean = false,
    @SerializedName("IsPanomorphOn")
    @Expose
    val isPanomorphOn: Boolean = false,
    @SerializedName("ZoomParameters")
    @Expose
    val zoomParameters: ZoomParameters = ZoomParameters()
)
