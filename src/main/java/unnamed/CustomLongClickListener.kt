package unnamed

import android.view.MotionEvent
import android.view.View

class CustomLongClickListener(
        private val view: View,
        private val longClickDuration: Long,
        private val holdAction: (MotionEvent) -> Unit
) : View.OnTouchListener {

    private var pendingHold: EventDispatchRunnable? = null

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            // Fires the listener after the delay unless an up or cancel arrives first.
            MotionEvent.ACTION_DOWN -> view.handler.postDelayed(EventDispatchRunnable(holdAction, event).also { pendingHold = it }, longClickDuration)
            // Removes only the long-click runnable posted on down, leaving other callbacks on
            // this view's handler in place.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> pendingHold?.let { view.handler.removeCallbacks(it) }
        }
        return false
    }
}
