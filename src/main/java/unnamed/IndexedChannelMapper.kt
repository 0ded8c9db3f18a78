/*
 * Runs on the producer side. It drains a receive channel, numbers its elements from zero, and
 * sends each transformed result downstream in arrival order.
 */
package unnamed

import kotlinx.coroutines.channels.ChannelIterator
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel

// Sends transform(index, element) for every element received from source.
suspend fun ProducerScope<Any?>.mapIndexed(source: ReceiveChannel<Any?>, transform: suspend (Int, Any?) -> Any?): Any? {
	var index: Int = 0
	val iter: ChannelIterator<Any?> = source.iterator()

	while (iter.hasNext()) {
		val elem: Any? = iter.next()
		// send suspends until downstream accepts, and the index grows only after the send returns.
		this.send(transform(index, elem))
		index = index + 1
	}
	// The loop ends once source is closed and fully read.
	return Unit
}
