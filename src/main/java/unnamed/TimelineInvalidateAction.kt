/*
 * Callback that invalidates the timeline view, scheduling a redraw when invoked.
 */
package unnamed

import com.pelrafen.an3.views.timeline.TimelineView

class TimelineInvalidateAction(val timelineView: TimelineView) : () -> Unit {
    override fun invoke() {
        timelineView.invalidate()
    }
}
