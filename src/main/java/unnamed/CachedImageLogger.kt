package unnamed

import android.graphics.Bitmap
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * Kind 0 logs a failure of the multicam screen (camera not opened); kind 1 logs a floor image of
 * the maps screen taken from the cache.
 */
class CachedImageLogger(private val kind: Int = 0) : Consumer<Any> {
    override fun accept(t: Any) {
        // Kind 0 expects a Throwable, any other kind a Bitmap; a value of the wrong type throws
        // ClassCastException.
        when (kind) {
            0 -> Timber.e(t as Throwable, "camera not opened")
            else -> {
                val bitmap = t as Bitmap
                Timber.i("floor image from cache: %dx%d", bitmap.width, bitmap.height)
            }
        }
    }

    companion object {
        @JvmField val CAMERA_NOT_OPENED = CachedImageLogger()

        @JvmField val FLOOR_FROM_CACHE = CachedImageLogger(1)
    }
}
