/*
 * Ignores the incoming Boolean and completes the presenter's current event alert with the fixed
 * alertState, reading the event's entity and alert ids only when apply runs.
 */
package unnamed

import com.pelrafen.an3.api.common.ClientApi
import com.pelrafen.an3.model.axxonnext.alerts.AlertStateRest
import com.pelrafen.an3.screens.event_detail.EventsDetailPresenter
import io.reactivex.rxjava3.functions.Function

class AlertCompleter(@JvmField val alertsApi: ClientApi.Alerts, @JvmField val presenter: EventsDetailPresenter, @JvmField val alertState: AlertStateRest) : Function<Boolean, Any> {
    override fun apply(aBoolean: Boolean): Any {
        return alertsApi.completeAlert(presenter.event.entityId, presenter.event.alertId, alertState)
    }

}
