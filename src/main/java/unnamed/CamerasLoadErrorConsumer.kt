package unnamed

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * Logs a failed cameras load; the list simply stays empty.
 */
object CamerasLoadErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // Only logs; nothing is retried or rethrown here.
        Timber.e(e, "cameras loading error")
    }
}
