package unnamed

import android.graphics.Bitmap
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * Logs a floor image taken from the cache.
 */
class CachedImageLogger : Consumer<Bitmap> {
    override fun accept(t: Bitmap) {
        Timber.i("floor image from cache: %dx%d", t.width, t.height)
    }

    companion object {
        @JvmField
        val INSTANCE = CachedImageLogger()
    }
}
