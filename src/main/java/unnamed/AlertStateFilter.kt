package unnamed

import com.pelrafen.an3.model.Event
import com.pelrafen.an3.model.axxonnext.alerts.AlertStateWS
import io.reactivex.rxjava3.functions.Predicate

/** Keeps the alert state changes of an events stream. */
object AlertStateFilter : Predicate<Event> {
    /**
     * Filters by runtime type only; every other Event subtype is dropped.
     */
    override fun test(event: Event): Boolean = event is AlertStateWS
}
