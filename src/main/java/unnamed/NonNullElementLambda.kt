package unnamed

import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Passes elements of [channel] through, rejecting null ones.
 */
fun nonNullElement(channel: ReceiveChannel<*>): suspend (Any?) -> Any = { element ->
    requireNotNull(element) { "null element found in $channel." }
}
