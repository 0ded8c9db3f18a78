/*
 * Abstract base for alert events: each subclass supplies its archive, initiator and current state,
 * and toString joins these with the camera id into a single line.
 */
package com.pelrafen.an3.model.axxonnext.alerts

import com.pelrafen.an3.model.axxonnext.AxxonNextEvent

abstract class Alert : AxxonNextEvent() {

    abstract fun archive(): String

    abstract fun initiator(): String

    abstract fun initiatorType(): String

    /**
     * Empty unless a subclass overrides it.
     */
    override fun description(): String = ""

    override fun toString(): String {
        return "initiator=${initiator()}, " +
                "state=[${state()}], " +
                "source ${cameraId()}"
    }

    abstract fun state(): AlertState
    override val type: String get() = "alert"
}
