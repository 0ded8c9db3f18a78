/*
 * Forwards only the first upstream element for each selector key and drops later elements that
 * repeat a key.
 */
package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel

private class DistinctChannelProducer<T, K>(
        private val upstream: ReceiveChannel<T>,
        private val selector: suspend (T) -> K) {
    suspend fun produce(callback: ProducerScope<T>) {
        // Every key seen is kept until upstream ends, so memory grows with the number of distinct
        // keys.
        val previous = HashSet<K>()
        
        for (element in upstream) {
            val key = selector(element)
            if (key !in previous) {
                callback.send(element)
                previous += key
            }
        }
    }
}
