/*
 * Forwards every touch to the timeline ruler with a negated zoom step, then returns false so the
 * event keeps propagating.
 */
package unnamed

import android.view.MotionEvent
import android.view.View
import com.pelrafen.an3.views.timeline.TimelineView

class TimelineTouchListener(private val timeline: TimelineView) : View.OnTouchListener {
    override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
        timeline.onRulerDown(motionEvent, -timeline.zoomStep)
        return false
    }
}
