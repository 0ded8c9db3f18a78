package unnamed

import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.screens.events.EventsPresenter
import io.reactivex.rxjava3.functions.Function

/**
 * Marks a face search result with the presenter's server and its camera's name, as the loaded
 * detector events are, so its detail screen can connect to that server.
 */
class FaceResultMapper(private val presenter: EventsPresenter) : Function<Any, AlarmEvent> {
    override fun apply(result: Any): AlarmEvent {
        // Any other result type fails with ClassCastException; the event is changed in place and
        // returned.
        val event = result as AlarmEvent
        event.serverId = presenter.client.server.id
        event.entityName = presenter.client.configuration().getNameById(event.entityId)
        return event
    }
}
