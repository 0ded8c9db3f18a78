package unnamed

import com.pelrafen.an3.screens.event_detail.EventDetailContract
import com.pelrafen.an3.screens.event_detail.EventsDetailPresenter
import io.reactivex.rxjava3.functions.Consumer

/** Kind 1: the event's camera is on a floor plan, so the detail offers the Plan action. */
class FloorPlanConsumer(private val presenter: EventsDetailPresenter, private val kind: Int) : Consumer<String> {
    override fun accept(mapId: String) {
        // The map id is not needed; its arrival alone shows the action.
        presenter.view?.showAction(EventDetailContract.Action.Plan, true)
    }
}
