package unnamed

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/** Logs an error of a stream. `target` and `kind` tell which stream, for the log line. */
class ErrorConsumer(private val target: Any?, private val kind: Int) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // Only the simple class name of target is logged; a null target logs as null.
        Timber.e(t, "error in %s (%d)", target?.javaClass?.simpleName, kind)
    }

    companion object : Consumer<Throwable> {
        @JvmField
        val INSTANCE: Consumer<Throwable> = this

        /**
         * instance and INSTANCE are both the companion itself.
         */
        val instance: Consumer<Throwable> get() = this

        /**
         * The companion logs the throwable alone, without naming a stream.
         */
        override fun accept(t: Throwable) {
            Timber.e(t)
        }
    }
}
