/*
 * Alert parsed from a REST response: Gson fills the fields from the snake_case JSON keys, and the
 * overrides map them onto the Alert accessors. Camera and archive are nested NodeInfo objects, of
 * which only accessPoint is used, and the current state is taken from the state history.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.google.gson.annotations.SerializedName

class AlertRest : Alert() {

    @SerializedName("guid")
    val guid: String = ""

    @SerializedName("reason_mask")
    var reasonMask: Int = 0
        private set

    /**
     * Only the first entry is read, by state(); the remaining history is kept but not consulted
     * here.
     */
    @SerializedName("states") //alert history
    var states: List<AlertStateRest> = listOf()

    @SerializedName("archive")
    val archive: NodeInfo = NodeInfo()

    @SerializedName("camera")
    val camera: NodeInfo = NodeInfo()

    @SerializedName("detectorName")
    val detectorName: String = ""

    @SerializedName("initiator")
    val initiator: String = ""

    @SerializedName("initiator_type")
    val initiatorType: EInitiatorType = EInitiatorType.AIT_USER

    @SerializedName("macro")
    val macro: MacroEvent = MacroEvent()

    @SerializedName("node_info")
    val nodeInfo: NodeInfo = NodeInfo()

    @SerializedName("required_comment")
    val requiredComment: RequiredComment = RequiredComment()

    @SerializedName("detector")
    val detector: Detector = Detector()

    @SerializedName("timestamp")
    val timestamp: String = ""

    /**
     * Parsed from the timestamp string again on every call, not cached.
     */
    override fun time(): Long = AxxonNextDateTime(timestamp).getDateUtc()

    override fun id(): String = guid

    override fun cameraId(): String = camera.accessPoint

    override fun description(): String = detectorName

    override fun archive(): String = archive.accessPoint

    override fun initiator(): String = initiator

    /**
     * The enum constant's name, such as AIT_USER, rather than its JSON value.
     */
    override fun initiatorType(): String = initiatorType.name

    /**
     * An empty history gives a default AlertState whose state is none and severity unclassified,
     * so callers never get null.
     */
    override fun state(): AlertState = states.firstOrNull()?.toAlertState() ?: AlertState()

}
