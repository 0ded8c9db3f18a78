package unnamed

import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.model.archive.TimeIntervalList
import com.pelrafen.an3.views.timeline.TimelinePresenter
import com.pelrafen.an3.views.timeline.mergeIntervals
import io.reactivex.rxjava3.functions.Consumer

/**
 * Takes the archive intervals loaded for [requested]. With [keepValidIntervals] the known
 * intervals are kept and the new ones merged in, and the loaded bounds grow by [requested];
 * otherwise both are replaced. The view then gets the merged intervals and the loaded bounds.
 */
class IntervalsConsumer(
    private val keepValidIntervals: Boolean,
    private val presenter: TimelinePresenter,
    private val requested: TimeInterval
) : Consumer<TimeIntervalList> {
    override fun accept(loaded: TimeIntervalList) {
        // Without keepValidIntervals the earlier intervals are dropped; either way the result is
        // merged, so overlapping intervals collapse into one.
        val all = if (keepValidIntervals) presenter.intervals + loaded.intervals else loaded.intervals
        presenter.intervals = mergeIntervals(all)
        // The bounds follow the same choice: they grow by requested or become exactly requested.
        if (keepValidIntervals) presenter.archiveBounds.mergeWith(requested) else presenter.archiveBounds.set(requested)
        // The view is updated only after both fields are set.
        presenter.view?.setIntervals(presenter.intervals)
        presenter.view?.setLoadedInterval(presenter.archiveBounds)
    }
}
