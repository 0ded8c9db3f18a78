/*
 * Logs the width and height in pixels of a downloaded floor image at info level, for example as
 * floor image loaded: 800x600.
 */
package unnamed

import android.graphics.Bitmap
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * Logs a downloaded floor image.
 */
class FloorImageLoadedLogger : Consumer<Bitmap> {
    override fun accept(t: Bitmap) {
        Timber.i("floor image loaded: %dx%d", t.width, t.height)
    }

    companion object {
        @JvmField
        val INSTANCE = FloorImageLoadedLogger()
    }
}
