/*
 * Common alert-state shape that both the REST and the WebSocket state records convert into. Its
 * fields are open vars so that the converters can fill them after construction.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.pelrafen.an3.model.axxonnext.AxxonNextEvent
import com.google.gson.annotations.SerializedName

open class AlertState : AxxonNextEvent() {

    @SerializedName("name")
    open var name: String = ""

    @SerializedName("message")
    open var message: String = ""

    @SerializedName("reviewer")
    open var reviewer: String = ""

    /**
     * The only nullable field here; all the others start with an empty string or a
     * none/unclassified default.
     */
    @SerializedName("reviewerType")
    open var reviewerType: ReviewerType? = null

    @SerializedName("severity")
    open var severity: Severity = Severity.unclassified

    @SerializedName("state")
    open var state: State = State.none

    override fun toString(): String {
        return "reviewer=$reviewer, state=$state, severity=${severity.name}"
    }

}
