package unnamed

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/** Logs a failure of the multicam screen: layouts not loaded. */
class LayoutsErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // Logged at error level with the stack trace; nothing else follows.
        Timber.e(t, "layouts not loaded")
    }

    companion object {
        @JvmField val instance = LayoutsErrorLogger()
    }
}
