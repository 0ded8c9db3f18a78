/*
 * One entry of a REST alert's state history. Gson fills it from snake_case JSON, and toAlertState
 * turns it into the shared AlertState. Each E-prefixed enum is converted with its own to...
 * method, so AlertRest.state() returns the same type as the WebSocket path.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.model.axxonnext.AxxonNextEvent
import com.google.gson.annotations.SerializedName

class AlertStateRest : AxxonNextEvent() {

    @SerializedName("alert_id")
    val alertId: String = ""

    @SerializedName("bookmark")
    val bookmark: Bookmark = Bookmark()

    @SerializedName("camera")
    val camera: NodeInfo = NodeInfo()

    @SerializedName("escalate_comment")
    val escalateComment: String = ""

    @SerializedName("guid")
    val guid: String = ""

    @SerializedName("message")
    var message: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("node_info")
    val nodeInfo: NodeInfo = NodeInfo()

    @SerializedName("offset")
    val offset: String = ""

    @SerializedName("priority")
    val priority: String = ""

    @SerializedName("reviewer")
    var reviewer: String = ""

    @SerializedName("reviewer_type")
    var reviewerType: EReviewerType = EReviewerType.RT_USER

    @SerializedName("severity")
    var severity: ESeverity = ESeverity.SV_UNCLASSIFIED

    @SerializedName("state")
    var state: EState = EState.ST_NONE

    @SerializedName("timestamp")
    val timestamp: String = ""

    @SerializedName("user_roles")
    val userRoles: List<Any> = listOf()

    override fun time(): Long = AxxonNextDateTime(timestamp).getDateUtc()

    /**
     * Returns the parent alert's id, not this record's own guid.
     */
    override fun id(): String = alertId

    /**
     * The camera id comes from name, not from the camera NodeInfo.
     */
    override fun cameraId(): String = name

    override fun description(): String = message

    /**
     * Builds a new AlertState on every call. Bookmark, camera, node info, offset, priority,
     * escalate comment, timestamp and user roles are not carried over.
     */
    fun toAlertState(): AlertState {
        return AlertState().also {
            // The id and type are copied into the base fields id_ and type_, so that the
            // AlertState answers to the same id as this record.
            it.id_ = alertId
            it.type_ = type
            it.message = message
            it.name = name
            it.reviewer = reviewer
            it.reviewerType = reviewerType.toReviewerType()
            it.severity = severity.toSeverity()
            it.state = state.toState()
        }
    }

}
