package unnamed

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Executors of the paged event lists.
 */
object FetchExecutors {
    /** Loads pages off the main thread, one at a time. */
    @JvmField
    val fetch: Executor = Executors.newSingleThreadExecutor()
}
