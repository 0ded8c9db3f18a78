/*
 * Gson model for one layout entry, pairing a camera adapter string and a position with the video
 * parameters nested under snake_case keys.
 */
package com.pelrafen.an3.model.axxonnext.layouts

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * With every property defaulted, a blank entry can be built with no arguments.
 */
data class Value(
    @SerializedName("camera_adapter")
    @Expose
    val cameraAdapter: String = "",
    @SerializedName("position")
    @Expose
    val position: Int = 0,
    @SerializedName("video_parameters")
    @Expose
    val videoParameters: VideoParameters = VideoParameters()
)
