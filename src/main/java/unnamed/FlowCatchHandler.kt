/*
 * Adapts a one-argument suspend error handler to the two-argument catch signature, passing only
 * the cause and ignoring the collector.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class FlowCatchHandler<T>(private val handler: suspend (cause: Throwable) -> Unit) : suspend (FlowCollector<T>, Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<T>, cause: Throwable) {
        handler(cause)
    }
}
