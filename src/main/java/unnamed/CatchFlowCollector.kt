/*
 * Handler for a flow catch step that emits the fallback value when predicate accepts the
 * throwable, and otherwise rethrows it.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class CatchFlowCollector<T: Any>(
    private val predicate: (Throwable) -> Boolean,
    private val value: T?
) {
    suspend operator fun FlowCollector<T?>.invoke(throwable: Throwable) {
        if (predicate(throwable))
            emit(value)
        else throw throwable
    }
}
