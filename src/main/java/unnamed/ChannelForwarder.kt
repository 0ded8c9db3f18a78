/*
 * Relays each element of a source channel into this producer after transforming it, and consumes
 * the source until it ends.
 */
package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach

internal suspend fun<T, R> ProducerScope<R>.forwardChannel(channel: ReceiveChannel<T>, transform: suspend (T) -> R) {
    channel.consumeEach {
        send(transform(it))
    }
}
