// cancelConsumed is internal to kotlinx.coroutines
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

@file:JvmName("TextUtils2")

package unnamed

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed

/**
 * A null a becomes the text null, so concat(null, "x") gives nullx.
 */
fun concat(a: String?, b: String): String {
	return a + b
}

/**
 * Changes the caller's builder in place and returns all of its text. For example, a builder
 * holding n= with three items and label " items" gives "n=3 items".
 */
fun appendListSize(array: List<Any?>, textBuilder: StringBuilder, label: String): String {
	textBuilder.append(array.size).append(label)
	return textBuilder.toString()
}

/**
 * Delegates to cancelConsumed, passing cause along.
 */
fun cancelChannelInFinally(source: Int, channel: ReceiveChannel<*>, cause: Throwable, subj: Int) {
	channel.cancelConsumed(cause)
}
