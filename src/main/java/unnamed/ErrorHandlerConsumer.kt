/*
 * Rx error consumer where the key decides how the target is read: key 0 treats it as a
 * CloudPresenter and shows the error, and any other key treats it as a camera id string that is
 * only logged.
 */
package unnamed

import com.pelrafen.an3.screens.cloud_login.CloudPresenter
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class ErrorHandlerConsumer(val target: Any, val key : Int) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        when (key) {
            0 -> {
                // A target of the wrong type for its key throws ClassCastException here.
                this.target as CloudPresenter
                Timber.e(e, "tokens update error");
                // Falls back to "error" when the throwable has no localized message.
                target.view?.showRt(e.getLocalizedMessage() ?: "error")
            }
            else -> {
                this.target as String
                Timber.e("camera not found, cameraid=" + target)
            }
        }
    }

}
