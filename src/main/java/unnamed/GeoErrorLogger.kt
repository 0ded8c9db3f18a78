package unnamed

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * Logs a failed load of the cameras shown on the geo map.
 */
class GeoErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // Logged at error level with its stack trace; nothing else happens.
        Timber.e(t, "error loading cameras for the geo map")
    }

    companion object {
        @JvmField
        val INSTANCE = GeoErrorLogger()
    }
}
