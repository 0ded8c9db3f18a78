package unnamed

import com.pelrafen.an3.model.axxonnext.alerts.AlertState
import com.pelrafen.an3.screens.event_detail.EventsDetailPresenter
import io.reactivex.rxjava3.functions.Predicate

/** Lets through only the states of the alert that the detail shows. */
class AlertIdFilter(private val presenter: EventsDetailPresenter) : Predicate<AlertState> {
    /**
     * States of other alerts are dropped; the presenter's event is read anew at each test.
     */
    override fun test(state: AlertState): Boolean = state.id() == presenter.event.alertId
}
