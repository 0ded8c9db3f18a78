@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits every element received from the given [channel] into this flow collector.
 * A close cause of the channel is rethrown. When [consume] is true, the channel is
 * cancelled afterwards, with the failure cause if there was one.
 */
@OptIn(InternalCoroutinesApi::class)
suspend fun <T> FlowCollector<T>.emitAll(channel: ReceiveChannel<T>, consume: Boolean) {
    // Stays null on normal completion, so a consuming cancel then carries no cause.
    var cause: Throwable? = null
    try {
        while (true) {
            val result = channel.receiveOrClosed()
            if (result.isClosed) {
                // A failed close is rethrown to the collector; a normal close just ends the loop.
                result.closeCause?.let { throw it }
                break
            }
            emit(result.value)
        }
    } catch (e: Throwable) {
        // Saved so the finally block cancels the channel with this failure.
        cause = e
        throw e
    } finally {
        if (consume) channel.cancelConsumed(cause)
    }
}
