/*
 * Forwards each item from the source channel that passes the suspending predicate, in order, until
 * the source closes.
 */
package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel

private suspend fun <T> ProducerScope<T>.channelFilterProducer(channel : ReceiveChannel<T>, predicate : suspend (T) -> Boolean) {
    for (item in channel) {
        if (predicate(item)) {
            send(item)
        }
    }
}
