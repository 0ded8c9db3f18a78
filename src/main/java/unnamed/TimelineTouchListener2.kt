/*
 * Forwards every touch event to the timeline's ruler handling with its current zoom step. It
 * returns false so the view's own touch handling still runs.
 */
package unnamed

import android.view.MotionEvent
import android.view.View
import com.pelrafen.an3.views.timeline.TimelineView

class TimelineTouchListener2(private val timeline: TimelineView): View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        timeline.onRulerDown(event, timeline.zoomStep)
        return false
    }
}
