package unnamed

import android.view.MotionEvent
import android.view.View

class CustomLongClickListener(
        private val view: View,
        private val longClickDuration: Long,
        private val holdAction: (MotionEvent) -> Unit
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            // Fires the listener after the delay unless an up or cancel arrives first.
            MotionEvent.ACTION_DOWN -> view.handler.postDelayed(EventDispatchRunnable(holdAction, event), longClickDuration)
            // Clearing with null drops every pending callback on this view's handler, not only the
            // long-click runnable posted on down.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.handler.removeCallbacksAndMessages(null)
        }
        return false
    }
}
