/*
 * Writes the loaded bitmap to the given output stream as PNG, then reports the content URI to the
 * exporter's listener as a success and cancels the exporter.
 */
package unnamed

import android.graphics.Bitmap
import android.net.Uri

import com.pelrafen.an3.utils.media_export.MediaExporter

import io.reactivex.rxjava3.functions.Consumer

import java.io.OutputStream

import timber.log.Timber

class BitmapExportConsumer(
    private val outputStream: OutputStream,
    private val exporter: MediaExporter,
    private val contentUri: Uri,
    private val fileName: String
) : Consumer<Bitmap> {
    override fun accept(bitmap: Bitmap) {
        Timber.d("картинка загружена, сохранияю..")
        // PNG is lossless, so the quality value 100 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        exporter.listener.onSuccess(contentUri)
        Timber.d("экспорт завершен, %s", fileName)
        exporter.cancel()
    }
}
