/*
 * Delivers a stored MotionEvent to a listener when run, for deferred dispatch.
 */
package unnamed

import android.view.MotionEvent

class EventDispatchRunnable(private val listener: (MotionEvent) -> Unit, private val event: MotionEvent) : Runnable {

    override fun run() = listener(event)
}
