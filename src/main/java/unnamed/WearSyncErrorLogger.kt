package unnamed

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * onError: logs a failed send to the watch.
 */
object WearSyncErrorLogger {
    @JvmField
    val onError = Consumer<Throwable> { Timber.e(it, "wear sync failed") }
}
