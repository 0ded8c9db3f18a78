/*
 * Wraps a two-argument block as a producer body: it runs the block with the scope and its channel,
 * then suspends until the channel closes.
 */
package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose

class ChannelProducerCoroutine<T>(
    private val block: (ProducerScope<T>, SendChannel<T>) -> Any?
) : suspend (ProducerScope<T>) -> Unit {

    override suspend fun invoke(scope: ProducerScope<T>) {
        block(scope, scope.channel)
        scope.awaitClose()
    }
}
