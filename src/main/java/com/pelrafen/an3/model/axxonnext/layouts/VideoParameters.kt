/*
 * Gson model for the video settings of one layout entry, read from snake_case keys. It holds
 * integer codes for volume, resolution, panomorph view, rotation, filter and version, flags for
 * channel mode and tracking, and the nested default digital zoom.
 */
package com.pelrafen.an3.model.axxonnext.layouts

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The microphone is typed Any, so Gson keeps whatever JSON shape arrives as generic maps, lists or
 * primitives rather than a fixed class.
 */
data class VideoParameters(
    @SerializedName("audio_volume")
    @Expose
    val audioVolume: Int = 0,
    @SerializedName("camera_stream_resolution")
    @Expose
    val cameraStreamResolution: Int = 0,
    @SerializedName("default_channel_mode")
    @Expose
    val defaultChannelMode: Boolean = false,
    @SerializedName("default_digital_zoom_info")
    @Expose
    val defaultDigitalZoomInfo: DefaultDigitalZoomInfo = DefaultDigitalZoomInfo(),
    @SerializedName("default_panomorph_view_type")
    @Expose
    val defaultPanomorphViewType: Int = 0,
    @SerializedName("microphone")
    @Expose
    val microphone: Any = Any(),
    @SerializedName("rotation_angle")
    @Expose
    val rotationAngle: Int = 0,
    @SerializedName("show_tracking")
    @Expose
    val showTracking: Boolean = false,
    @SerializedName("version")
    @Expose
    val version: Int = 0,
    @SerializedName("visualization_filter")
    @Expose
    val visualizationFilter: Int = 0
)
