package unnamed

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * A failed request for the add-domain token is only logged; no dialog opens.
 */
object DomainTokenErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // Logged at error level with the throwable, so its stack trace is kept.
        Timber.e(throwable, "error get domain add token")
    }
}
