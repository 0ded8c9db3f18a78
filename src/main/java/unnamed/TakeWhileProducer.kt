/*
 * Forwards elements until the first one that fails the predicate, which is consumed but not sent.
 * With x<3 on 1,2,5,1, it sends 1 and 2.
 */
package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel

internal suspend fun <E> ProducerScope<E>.takeWhileChannel(
    source: ReceiveChannel<E>,
    predicate: suspend (E) -> Boolean
) {
    val iterator = source.iterator()
    while (iterator.hasNext()) {
        val element = iterator.next()
        if (predicate(element)) {
            send(element)
        } else {
            return
        }
    }
}
