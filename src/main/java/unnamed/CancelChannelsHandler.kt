@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed
import kotlin.addSuppressed as addSuppressedKt

/**
 * Cancels all given channels with the cause; the first failure is rethrown with the others suppressed.
 */
class CancelChannelsHandler(
    private val channels: Array<out ReceiveChannel<*>>
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // We must invoke cancelConsumed on *all* channels, but handle all exceptions if any
        var exception: Throwable? = null
        // Every channel is cancelled even after a failure, so none stays open.
        for (channel in channels) {
            try {
                channel.cancelConsumed(cause)
            } catch (ex: Throwable) {
                if (exception == null) exception = ex else exception.addSuppressedKt(ex)
            }
        }
        // The first failure is thrown after all channels are handled, carrying later ones as
        // suppressed.
        exception?.let { throw it }
    }
}
