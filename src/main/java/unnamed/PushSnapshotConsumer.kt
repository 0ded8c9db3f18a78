/*
 * Attaches a loaded snapshot to a push notification and then shows that notification under the
 * event id. Wide images get a custom large layout with title, body and picture, and narrow ones
 * become the large icon.
 */
package unnamed

import android.graphics.Bitmap
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.pelrafen.app.R
import com.pelrafen.an3.model.push.PushEvent
import com.pelrafen.an3.utils.push.AxxonFcmListenerService
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class PushSnapshotConsumer(
        private val builder: NotificationCompat.Builder,
        private val service: AxxonFcmListenerService,
        private val event: PushEvent) : Consumer<Bitmap> {

    override fun accept(bitmap: Bitmap) {

        Timber.d("loaded push snapshot  ${bitmap.width}x${bitmap.height}")
        // Only the width decides the layout: a 200-pixel-wide bitmap becomes the large icon, while
        // a 201-pixel one gets the custom big view.
        if (bitmap.width > 200) {
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            val contentView = RemoteViews(service.packageName, R.layout.notification_large)
            contentView.setTextViewText(R.id.tvTitle, event.title)
            contentView.setTextViewText(R.id.tvSubitle, event.body)
            contentView.setImageViewBitmap(R.id.ivImage, bitmap)
            builder.setCustomBigContentView(contentView)
            builder.setContentTitle("\uD83D\uDCF7 ${event.title}")
        } else {
            builder.setLargeIcon(bitmap)
        }
        // The notification is shown on both branches, once the style or icon has been set.
        service.showNotification(event.id, builder)
    }
}
