/*
 * Forwards at most count elements from the channel, then stops reading it.
 */
package unnamed

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel

private class TakeChannelProducer2<T>(
		private val channel: ReceiveChannel<T>,
		private val count: Int
) {
	suspend fun produce(callback: ProducerScope<T>) {
		if (count == 0) return
		// A count of zero sends nothing, and a negative count throws.
		if (count < 0) throw IllegalArgumentException("Requested element count $count is less than zero.")
		var remaining = count
		for (e in channel) {
			callback.send(e)
			// With a count of 2, this stops right after the second send.
			if (--remaining == 0) break
		}
	}
}
