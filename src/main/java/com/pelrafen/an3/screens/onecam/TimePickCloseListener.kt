/*
 * A callable that passes a picked time unchanged to the wrapped listener.
 */
package com.pelrafen.an3.screens.onecam

class TimePickCloseListener(private val listener: (Long) -> Unit) : (Long) -> Unit {
    override fun invoke(time: Long) {
        listener.invoke(time)
    }

}
