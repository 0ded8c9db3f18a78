package unnamed

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/** Logs a failure of the multicam screen: cameras not loaded. */
class CamerasErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // Only logs; nothing is retried or rethrown here.
        Timber.e(t, "cameras not loaded")
    }

    companion object {
        @JvmField val instance = CamerasErrorLogger()
    }
}
