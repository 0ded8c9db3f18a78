/*
 * Consumer for a loaded push-event snapshot that logs the bitmap's size and stores it in the
 * service's snapshot cache under the event id as a string.
 */
package unnamed

import android.graphics.Bitmap
import com.pelrafen.an3.model.push.PushEvent
import com.pelrafen.an3.utils.push.AxxonFcmListenerService
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class PushSnapshotConsumer2(
    private val service: AxxonFcmListenerService,
    private val event: PushEvent
): Consumer<Bitmap> {
    override fun accept(bitmap: Bitmap) {
        Timber.d("loaded push snapshot: ${bitmap.width}x${bitmap.height}")
        service.snapshotCache.put(event.id.toString(), bitmap)
    }
}
