/*
 * Suspends the calling coroutine for delayMillis milliseconds each time it is invoked with a flow
 * collector.
 */
package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class DelayedEmitLambda(private val delayMillis: Long) {

    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        delay(delayMillis)
    }
}
