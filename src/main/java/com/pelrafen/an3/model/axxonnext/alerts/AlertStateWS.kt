/*
 * One state entry delivered inside a WebSocket alert. Its enums are already the AlertState types,
 * so toAlertState copies every field unchanged, with no conversion step as on the REST path.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.pelrafen.an3.model.axxonnext.AxxonNextEvent
import com.google.gson.annotations.SerializedName

open class AlertStateWS : AxxonNextEvent() {

    @SerializedName("alert_id")
    val alertId: String = ""

    @SerializedName("message")
    var message: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("reviewer")
    var reviewer: String = ""

    @SerializedName("reviewer_type")
    var reviewerType: ReviewerType = ReviewerType.user

    @SerializedName("severity")
    var severity: Severity = Severity.unclassified

    @SerializedName("state")
    var state: State = State.none

    /**
     * Returns the parent alert's id; the class has no separate guid field.
     */
    override fun id(): String = alertId

    /**
     * As on the REST path, the camera id is taken from name.
     */
    override fun cameraId(): String = name

    override fun description(): String = message

    /**
     * Returns a new AlertState on each call, so changes to the result leave this record untouched.
     */
    fun toAlertState(): AlertState {
        return AlertState().also {
            it.id_ = alertId
            it.type_ = type
            it.message = message
            it.name = name
            it.reviewer = reviewer
            it.reviewerType = reviewerType
            it.severity = severity
            it.state = state
        }
    }

}
