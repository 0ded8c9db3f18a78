/*
 * RxJava action that tells the timeline view to cancel loading when a view is attached, and does
 * nothing otherwise.
 */
package unnamed

import com.pelrafen.an3.views.timeline.Timeline
import com.pelrafen.an3.views.timeline.TimelinePresenter
import io.reactivex.rxjava3.functions.Action

class TimelineCancelAction(
    private val presenter: TimelinePresenter
) : Action {
    override fun run() {
        (this.presenter.view as Timeline.View?)?.cancelLoading()
    }
}
