/*
 * Handles an Rx error in one of two ways chosen by kind. With 0, owner is an EventsPresenter whose
 * camera and source filter are cleared before logging. Any other value treats owner as a PushEvent
 * and logs the snapshot failure with its server id.
 */
package unnamed

import com.pelrafen.an3.model.push.PushEvent
import com.pelrafen.an3.screens.events.EventsPresenter
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

internal class ErrorLoggingConsumer(
    private val owner: Any,
    private val cameraId: String,
    private val kind: Int
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        when (kind) {
            0 -> {
                val eventsPresenter = owner as EventsPresenter
                // Both fields are reset to empty strings so the failed camera filter is dropped;
                // this branch does not log the throwable itself.
                eventsPresenter.cameraId = ""
                eventsPresenter.sourceFilterName = ""
                Timber.e("error get camera $cameraId")
            }
            else -> {
                val pushEvent = owner as PushEvent
                Timber.e(
                    t, "error load snapshot. Server Id: ${pushEvent.getServerLongId()}, camera: $cameraId"
                )
            }
        }
    }
}
