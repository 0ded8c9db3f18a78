package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlin.addSuppressed as addSuppressedKt

/**
 * Runs [action] with [cause]; an exception thrown by it is rethrown with [cause] attached as suppressed.
 */
suspend fun <T> FlowCollector<T>.collectCatching(
    action: suspend FlowCollector<T>.(Throwable?) -> Unit,
    cause: Throwable?,
) {
    try {
        action(cause)
    } catch (e: Throwable) {
        // Skips attaching when cause is the thrown exception, since a throwable cannot suppress
        // itself.
        if (cause != null && cause !== e) {
            e.addSuppressedKt(cause)
        }
        throw e
    }
}
