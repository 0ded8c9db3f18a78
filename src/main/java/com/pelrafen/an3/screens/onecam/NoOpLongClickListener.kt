/*
 * A shared function object that accepts an AlarmEvent and ignores it.
 */
package com.pelrafen.an3.screens.onecam

import com.pelrafen.an3.model.AlarmEvent

object NoOpLongClickListener : (AlarmEvent) -> Unit {
    override fun invoke(event: AlarmEvent) {
        // do nothing
    }
}
