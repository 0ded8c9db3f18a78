// flowCollect is protected in the library, so the visibility check is suppressed
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChannelFlowOperator

/**
 * Exposes an operator's collect step so a collector can run it directly, without channel
 * buffering.
 */
internal class FlowOperatorCollector<T>(val operator: ChannelFlowOperator<*, T>) {
    suspend operator fun invoke(collector: FlowCollector<T>) : Unit =
        operator.flowCollect(collector)
}
