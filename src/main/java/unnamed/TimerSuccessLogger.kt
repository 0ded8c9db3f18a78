package unnamed

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * Logs that the delay before loading the plan points' states has passed.
 */
class TimerSuccessLogger : Consumer<Long> {
    override fun accept(t: Long) {
        Timber.d("maps status timer fired")
    }

    companion object {
        @JvmField
        val INSTANCE = TimerSuccessLogger()
    }
}
