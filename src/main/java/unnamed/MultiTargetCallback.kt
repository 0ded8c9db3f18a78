/*
 * One class implements four unrelated callback interfaces, and each casts target to the type it
 * needs. An instance therefore works only through the interface that matches what it wraps: a
 * metrics store, a camera, a server info dialog or an events detail presenter.
 */
package unnamed

import androidx.activity.result.ActivityResultCallback
import com.annimon.stream.function.Predicate
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.intellect.Entity
import com.pelrafen.an3.screens.event_detail.EventsDetailPresenter
import com.pelrafen.an3.screens.server_info.ServerInfoDialog
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit

class MultiTargetCallback(@JvmField val target: Any) : Predicate<Any>, SingleOnSubscribe<Any>, ActivityResultCallback<Any>,
    SynchronizationGuard.CriticalSection<Any> {

    override fun execute(): Any {
        return (target as ClientHealthMetricsStore).loadClientMetrics()
    }

    override fun test(t: Any): Boolean {
        val camera = target as Camera
        val entity = t as Entity
        // Matches when the entity id equals the camera id.
        return entity.id.equals(camera.id)
    }

    override fun onActivityResult(value: Any) {
        val dialog = target as ServerInfoDialog
        val isSuccess = value as Boolean

        // A false result leaves the dialog open.
        if (isSuccess)
            dialog.close()

    }

    override fun subscribe(emitter: SingleEmitter<Any>) {
        val presenter = target as EventsDetailPresenter
        // Built up front so that both failure paths report the same error, naming the event's
        // entity id and date.
        val error: Throwable = NoSuchElementException("snapshot for " + presenter.event.entityId + " at " + presenter.event.dateUtc)
        try {
            presenter.faceBitmap = presenter.snapshotCache.getExpired(presenter.event.toString(), 1, TimeUnit.DAYS)
            // Emits the cached bitmap only when its width is greater than the view height, or
            // greater than 100 when there is no view. Narrower bitmaps are reported as missing.
            if (presenter.faceBitmap.width > presenter.view?.height ?: 100) {
                emitter.onSuccess(presenter.faceBitmap)
            } else {
                emitter.onError(error)
            }
        } catch (e: Exception) {
            emitter.onError(error)
        }
    }


}
