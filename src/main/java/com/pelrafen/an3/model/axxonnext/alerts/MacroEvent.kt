/*
 * Gson-mapped macro execution event; the node and the camera share the NodeInfo shape, and the
 * macro is a MacroRef.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, which gives a no-arg constructor, so absent JSON keys keep them; a
 * missing phase reads as AEP_FAILED.
 */
data class MacroEvent(
    @SerializedName("guid")
    val guid: String = "",

    @SerializedName("timestamp")
    val timestamp: String = "",

    @SerializedName("node_info")
    val nodeInfo: NodeInfo = NodeInfo(),

    @SerializedName("camera")
    val camera: NodeInfo = NodeInfo(),

    @SerializedName("macro")
    val macro: MacroRef = MacroRef(),

    @SerializedName("initiator_type")
    val initiatorType: EMacroInitiatorType = EMacroInitiatorType.MIT_UNKNOWN,

    @SerializedName("action_type")
    val actionType: ERuleActionType = ERuleActionType.RAT_UNKNOWN,

    @SerializedName("phase")
    val phase: EActionExecutionPhase = EActionExecutionPhase.AEP_FAILED,

    @SerializedName("event_id")
    val eventId: String = "",

    @SerializedName("friendly_name")
    val friendlyName: String = ""
)
