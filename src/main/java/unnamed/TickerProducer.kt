/*
 * Waits the initial delay, then sends a Unit tick every period until cancelled.
 */
package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.ProducerScope

internal class TickerProducer(
        val initialDelay: Long, val period: Long
) {
    suspend fun produce(callback: ProducerScope<Unit>) {
        delay(initialDelay)
        while (true) {
            // The send suspends until it is received, so the period is counted from after each
            // delivery.
            callback.channel.send(Unit)
            delay(period)
        }
    }
}
