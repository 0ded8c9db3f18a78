/*
 * Forwards a channel's elements to this producer after dropping the first n. With n=2 and source
 * 1,2,3,4, it sends 3 and 4.
 */
package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel

internal suspend fun <E> ProducerScope<E>.takeChannel(
    source: ReceiveChannel<E>,
    n: Int
) {
    require(n >= 0) { "Requested element count $n is less than zero." }
    // Skip the first n elements, then forward the rest
    var remaining = n
    if (remaining > 0) {
        val iterator = source.iterator()
        while (iterator.hasNext()) {
            iterator.next()
            remaining--
            if (remaining == 0) break
        }
    }

    // Reading continues from where skipping stopped. With n=0 everything is forwarded, and a
    // source of at most n elements sends nothing.
    for (element in source) {
        send(element)
    }
}
