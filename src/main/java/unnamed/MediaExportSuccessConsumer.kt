/*
 * Finishes a successful media export: logs the file name and written size, hands the Uri in the
 * shared holder to the exporter's listener, then cancels the exporter.
 */
package unnamed

import android.net.Uri
import com.pelrafen.an3.utils.media_export.MediaExporter
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.internal.Ref
import timber.log.Timber

internal class MediaExportSuccessConsumer(
    private val fileName: String,
    private val export: MediaExporter,
    private val contentUri: Ref.ObjectRef<Uri>,
) : Consumer<Long> {

    override fun accept(size: Long) {
        Timber.d("экспорт завершен, $fileName, size=$size")
        // The Uri is read from the holder at completion, so whatever it holds at that moment is
        // reported.
        export.listener.onSuccess(contentUri.element)
        export.cancel()
    }
}
