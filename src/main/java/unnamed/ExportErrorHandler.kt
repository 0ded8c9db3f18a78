/*
 * Single Rx Consumer that picks one of four handlers by an integer type code and casts the target
 * and emitted value to that branch's types. Codes 0 to 2 log a failed connection, cache an event
 * snapshot or show a scanned person. Any other code treats the value as a download error in media
 * export.
 */
package unnamed

import android.graphics.Bitmap
import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.model.face.Person
import com.pelrafen.an3.screens.event_detail.EventsDetailPresenter
import com.pelrafen.an3.screens.face_scanner.FaceScanerPresenter
import com.pelrafen.an3.utils.media_export.MediaExport
import com.pelrafen.an3.utils.media_export.MediaExporter
import timber.log.Timber

/** Rx consumer whose handling of the emitted value is chosen by [type]. */
class ExportErrorHandler(private val target: Any, private val type: Int) : io.reactivex.rxjava3.functions.Consumer<Any> {
    /**
     * A type code paired with the wrong target or value class throws ClassCastException at the
     * cast.
     */
    override fun accept(t: Any) { when (type) {
        0 -> {
            target as IntellectClient
            val e = t as Throwable
            target.logger.info("Failed Connection to" + target.server.id + ". " + target.server.name)
            return
        }
        1 -> {
            target as EventsDetailPresenter
            val bitmap = t as Bitmap
            // The snapshot is keyed by the event's string form, so events with equal toString
            // share one cache entry.
            target.snapshotCache.put(target.event.toString(), bitmap)
            return
        }
        2 -> {
            target as FaceScanerPresenter
            val person = t as Person
            target.view?.showPerson(person)
            return
        }
        else -> {
            target as MediaExporter
            val e = t as Throwable
            Timber.e(e, "экспорт не удался, ошибка при загрузке")
            target.listener.onFailed(MediaExport.ErrorReason.ERROR_DOWNLOAD)
            target.cancel()
            return
        }
    } }
}
