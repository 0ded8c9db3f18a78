/*
 * Reports a failed push subscribe or unsubscribe to the status view, choosing the error kind from
 * the flag given at construction. It then shows the push state as off.
 */
package unnamed

import com.pelrafen.an3.screens.status.StatusContract
import com.pelrafen.an3.screens.status.StatusPresenter

import io.reactivex.rxjava3.functions.Consumer

class PushSubscriptionErrorHandler(
    private val subscribe: Boolean,
    private val presenter: StatusPresenter
) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val error = if (subscribe) {
            StatusContract.PushError.SUBSCRIBE
        } else {
            StatusContract.PushError.UNSUBSCRIBE
        }
        presenter.view?.onPushError(error)
        presenter.view?.showPushSubscryptionState(false)
    }
}
