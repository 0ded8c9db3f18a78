/*
 * Receives alert state updates from an RxJava stream and passes them to the event detail view. The
 * current user counts as reviewer only while the alert is processing and its reviewer equals the
 * server login.
 */
package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.axxonnext.alerts.AlertState
import com.pelrafen.an3.model.axxonnext.alerts.State
import com.pelrafen.an3.screens.event_detail.EventsDetailPresenter

import io.reactivex.rxjava3.functions.Consumer

import timber.log.Timber

class EventStateConsumer(
    private val presenter: EventsDetailPresenter,
    private val client: Client
) : Consumer<AlertState> {

    override fun accept(state: AlertState) {
        Timber.i("update event state")
        // The view is nullable, so updates that arrive while no view is attached are dropped.
        presenter.view?.setAlertState(
            alertState = state,
            isReviewer = state.state == State.processing && state.reviewer == client.server.userInfoLogin,
            closed = state.state == State.closed
        )
    }
}
