/*
 * Maps any incoming value to the bitmap cached at a fixed index in the downloader, ignoring the
 * value itself.
 */
package unnamed

import android.graphics.Bitmap

import com.pelrafen.an3.utils.TinyImageDownloader

import io.reactivex.rxjava3.functions.Function

class BitmapLookup(
    private val downloader: TinyImageDownloader,
    private val index: Int
) : Function<Any, Bitmap>{
    override fun apply(x: Any): Bitmap {
        // The !! makes this throw when that cache slot holds null.
        return downloader.cache[index]!!
    }
}
