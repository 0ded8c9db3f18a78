package unnamed

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/** Logs a failure of the multicam screen: camera not opened. */
class CachedImageLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t, "camera not opened")
    }

    companion object {
        @JvmField val instance = CachedImageLogger()
    }
}
