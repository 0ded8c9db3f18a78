package unnamed

import io.reactivex.rxjava3.functions.Predicate

/**
 * Lets a poll result through only when it found new events.
 */
object UpdatesFilter : Predicate<List<*>> {
    override fun test(events: List<*>): Boolean = events.isNotEmpty()
}
