/*
 * Processing states of an alert, from none to closed.
 */
package com.pelrafen.an3.model.axxonnext.alerts

enum class EState {
    ST_NONE,
    ST_WANT_REACTION,
    ST_WANT_PROCESSING,
    ST_CLOSED;

    /**
     * Maps by position, so ST_CLOSED (ordinal 3) yields State.values()[3].
     */
    fun toState(): State {
        return State.values()[this.ordinal]
    }
}
