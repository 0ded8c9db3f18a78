/*
 * Alert received over WebSocket. Camera and archive arrive as plain strings rather than NodeInfo
 * objects, and the state comes from the first entry of states, converted through
 * AlertStateWS.toAlertState.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.google.gson.annotations.SerializedName

class AlertWS : Alert() {

    @SerializedName("archive")
    val archive: String = ""

    @SerializedName("source")
    val source: String = ""

    @SerializedName("detectorName")
    val detectorName: String = ""

    @SerializedName("initiator")
    val initiator: String = ""

    @SerializedName("initiator_type")
    val initiatorType: InitiatorType = InitiatorType.USER

    @SerializedName("states")
    var states: List<AlertStateWS> = listOf()

    @SerializedName("timestamp")
    val timestamp: String = ""

    /**
     * Parsed from the timestamp string again on every call.
     */
    override fun time(): Long = AxxonNextDateTime(timestamp).getDateUtc()

    override fun cameraId(): String = source

    override fun description(): String = detectorName

    override fun archive(): String = archive

    override fun initiator(): String = initiator

    override fun initiatorType(): String = initiatorType.name

    /**
     * An empty states list yields a default AlertState rather than null.
     */
    override fun state(): AlertState = states.firstOrNull()?.toAlertState() ?: AlertState()
}
