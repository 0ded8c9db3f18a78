/*
 * One-shot flag: isFirstRun returns true once, then false until clear resets it.
 */
package com.pelrafen.an3.media.audio

class Startable {
    private var started = false

    fun clear() {
        started = false
    }

    fun isFirstRun(): Boolean = if (started) {
        false
    } else {
        started = true
        true
    }

    fun isStarted(): Boolean = started
}
