/*
 * Flattens channels by sending every element of each transformed item into this producer.
 */
package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.toChannel

suspend fun ProducerScope<Any?>.flatMapChannels(async: ReceiveChannel<Any?>, transform: suspend (Any?) -> ReceiveChannel<Any?>) {
    for (item in async) {
        // Each inner channel is drained before the next item is read, so inner channels never
        // interleave.
        transform(item).toChannel(this)
    }
}
