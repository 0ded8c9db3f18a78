package unnamed

import android.graphics.Bitmap
import com.pelrafen.an3.utils.TinyImageDownloader
import io.reactivex.rxjava3.functions.Consumer

/** Keeps a downloaded bitmap in the downloader's cache under its key. */
class CacheBitmapOnSuccess(private val downloader: TinyImageDownloader, private val hash: Int) : Consumer<Bitmap> {
    override fun accept(bitmap: Bitmap) {
        // Receives only a loaded bitmap, stored under the hash it was built with.
        downloader.cache[hash] = bitmap
    }
}
