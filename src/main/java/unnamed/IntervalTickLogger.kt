package unnamed

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * Logs each tick of the maps refresh interval.
 */
class IntervalTickLogger : Consumer<Long> {
    override fun accept(t: Long) {
        Timber.d("maps refresh tick %d", t)
    }

    companion object {
        @JvmField
        val INSTANCE = IntervalTickLogger()
    }
}
