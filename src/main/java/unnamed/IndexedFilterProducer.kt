package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Sends every element of [channel] for which [predicate], given the element's index, returns true.
 */
internal suspend fun <E> ProducerScope<E>.indexedFilter(
    channel: ReceiveChannel<E>,
    predicate: suspend (index: Int, E) -> Boolean
) {
    var index = 0
    for (value in channel) {
        // The index counts every received element, kept or not, from zero.
        if (predicate(index++, value)) send(value)
    }
}
