/*
 * Runnable that finds the Ruler inside the timeline view by id and calls startLoading with the
 * stored interval when it runs.
 */
package unnamed

import com.pelrafen.app.R
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.views.timeline.Ruler
import com.pelrafen.an3.views.timeline.TimelineView

class DownloadingTask(private val timelineView: TimelineView,
                      private val loadingInterval: TimeInterval): Runnable{

    override fun run() {
        timelineView.findViewById<Ruler>(R.id.ruler).startLoading(loadingInterval)
    }
}
