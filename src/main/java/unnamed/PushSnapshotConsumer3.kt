/*
 * Error handler for loading a push snapshot: the event's notification is still shown with the
 * builder as it is.
 */
package unnamed

import androidx.core.app.NotificationCompat
import com.pelrafen.an3.model.push.PushEvent
import com.pelrafen.an3.utils.push.AxxonFcmListenerService
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class PushSnapshotConsumer3(
    private val service: AxxonFcmListenerService,
    private val event: PushEvent,
    private val builder: NotificationCompat.Builder
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // A ServiceException skips the log line but still reaches the notification below.
        if (error !is AxxonFcmListenerService.ServiceException) Timber.e("error loading push snapshot")
        service.showNotification(event.id, builder)
    }
}
