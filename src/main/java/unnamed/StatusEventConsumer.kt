/*
 * Dispatches an Rx emission by type code. Type 0 logs a client connection with the server id and
 * name. Type 1 hands a subscription's Disposable to a freeze detector's subject. Any other code
 * reapplies the push-event filters without reading the emission.
 */
package unnamed

import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.media.mjpeg.VideoFreezeDetector
import com.pelrafen.an3.screens.push_events.PushEventsPresenter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

class StatusEventConsumer(
    private val target: Any,
    private val type: Int
) : Consumer<Any> {

    override fun accept(o: Any) {
        when (type) {
            0 -> {
                val client = target as IntellectClient
                // The Boolean is cast but not read, so the same message is logged for true and
                // false.
                val connected = o as Boolean
                client.logger.info("Connected to ${client.server.id}. ${client.server.name}")
            }
            1 -> {
                val detector = target as VideoFreezeDetector
                val disposable = o as Disposable
                // The upstream Disposable reaches the subject through its Observer onSubscribe
                // call.
                detector.freezeSubject.onSubscribe(disposable)
            }
            else -> {
                val presenter = target as PushEventsPresenter
                presenter.applyFilters()
            }
        }
    }
}
