package unnamed

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * Error loggers of the status screen's streams.
 */
object ThrowableConsumers {
    /** A telemetry action that failed. */
    @JvmField
    val TELEMETRY_ERROR = Consumer<Throwable> { Timber.e(it, "telemetry action failed") }

    /** The uptime ticker of the status screen stopped on an error. */
    @JvmField
    val UPTIME_ERROR = Consumer<Throwable> { Timber.e(it, "uptime ticker failed") }

    /** The hosts' statistics of the status screen failed to load. */
    @JvmField
    val HARDWARE_ERROR = Consumer<Throwable> { Timber.e(it, "error load hardware statistics") }

    /** The web server's statistics of the status screen failed to load. */
    @JvmField
    val WEBSERVER_ERROR = Consumer<Throwable> { Timber.e(it, "error load webserver statistics") }
}
