/*
 * Holds one detector event read from JSON by Gson, with each property bound to a snake_case key
 * through its annotation. Every constructor parameter has a default, so Kotlin generates a
 * no-argument constructor. Gson can use that constructor, so keys absent from the payload keep an
 * empty string, an empty list or a fresh NodeInfo.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.google.gson.annotations.SerializedName

/**
 * The origin, detector and node data each arrive as a nested NodeInfo object. detectorsGroup and
 * params are List<Any>, so Gson fills them with its generic maps, lists, strings and numbers.
 */
data class Detector(
    @SerializedName("guid")
    val guid: String = "",
    @SerializedName("timestamp")
    val timestamp: String = "",
    @SerializedName("state")
    val state: String = "",
    @SerializedName("origin_deprecated")
    val originDeprecated: String = "",
    @SerializedName("origin_ext")
    val originExt: NodeInfo = NodeInfo(),
    @SerializedName("offline_analytics_source")
    val offlineAnalyticsSource: String = "",
    @SerializedName("detector_deprecated")
    val detectorDeprecated: String = "",
    @SerializedName("detector_ext")
    val detectorExt: NodeInfo = NodeInfo(),
    @SerializedName("node_info")
    val nodeInfo: NodeInfo = NodeInfo(),
    @SerializedName("event_type")
    val eventType: String = "",
    @SerializedName("multi_phase_id")
    val multiPhaseId: String = "",
    @SerializedName("detectors_group")
    val detectorsGroup: List<Any> = emptyList(),
    @SerializedName("details")
    val details: List<Detail> = emptyList(),
    @SerializedName("params")
    val params: List<Any> = emptyList()
)
