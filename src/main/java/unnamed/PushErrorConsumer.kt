/*
 * Handles an error from a push request. An HTTP 512 response shows push as unsubscribed, and when
 * isTest is false the view also gets the TEST push error.
 */
package unnamed

import com.pelrafen.an3.screens.status.StatusContract
import com.pelrafen.an3.screens.status.StatusPresenter
import io.reactivex.rxjava3.functions.Consumer
import retrofit2.HttpException

class PushErrorConsumer(
    private val presenter: StatusPresenter,
    private val isTest: Boolean,
) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        if (throwable is HttpException && throwable.code() == 512) {
            // HTTP 512: show push as unsubscribed
            presenter.view?.showPushSubscryptionState(false)
        }

        if (!isTest) presenter.view?.onPushError(StatusContract.PushError.TEST)
    }
}
