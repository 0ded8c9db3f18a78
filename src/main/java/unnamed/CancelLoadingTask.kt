/*
 * Runnable that finds the Ruler inside the given TimelineView and cancels its loading when run.
 */
package unnamed

import com.pelrafen.app.R
import com.pelrafen.an3.views.timeline.Ruler
import com.pelrafen.an3.views.timeline.TimelineView

class CancelLoadingTask(
    private val timelineView: TimelineView,
) : Runnable {

    override fun run() {
        timelineView.findViewById<Ruler>(R.id.ruler).cancelLoading()
    }
}
