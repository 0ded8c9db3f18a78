package unnamed

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/** Logs a failure of the multicam screen: snapshot cache not cleared. */
class SnapshotCacheErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t, "snapshot cache not cleared")
    }

    companion object {
        @JvmField val instance = SnapshotCacheErrorLogger()
    }
}
