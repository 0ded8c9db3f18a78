/*
 * Forwards one item to a send channel, suspending while the channel cannot accept it yet.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel

public suspend fun CoroutineScope.channelSend(channel: SendChannel<Any?>, item: Any?) {
    channel.send(item)
}
