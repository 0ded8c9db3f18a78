/*
 * Completion callback that cancels a consumed receive channel with the received cause. The
 * suppression allows the call to the library-internal cancelConsumed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed

class CancelConsumedChannelAction(channel: ReceiveChannel<*>) : Function1<Throwable?, Unit> {
    val channel = channel

    override fun invoke(err: Throwable?) {
        channel.cancelConsumed(err)
    }
}
