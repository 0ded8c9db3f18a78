/*
 * Re-sends every item from the source channel paired with its zero-based position, so items a and
 * b become (0, a) and (1, b).
 */
package unnamed

import kotlin.collections.IndexedValue
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel

private suspend fun <T> ProducerScope<IndexedValue<T>>.indexedChannelProducer(channel: ReceiveChannel<T>) {
    var index = 0
    for (item in channel) {
        send(IndexedValue(index++, item))
    }
}
