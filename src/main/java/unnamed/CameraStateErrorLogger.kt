package unnamed

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * Logs a failure of the camera state stream of the maps screen.
 */
class CameraStateErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // Only logs; the error still ends the stream it came from.
        Timber.e(t, "error observing camera states")
    }

    companion object {
        @JvmField
        val INSTANCE = CameraStateErrorLogger()
    }
}
