/*
 * Handles a failed cloud login: it logs the error, hides the progress indicator, then picks one
 * message by error type. HTTP 401 and 403 are checked first. An OTP request stores the pending
 * state and email in prefs and shows the OTP prompt instead of an error.
 */
package unnamed

import com.pelrafen.an3.api.cloud.IAxxonCloudClient
import com.pelrafen.an3.api.cloud.OtpErrorDescription
import com.pelrafen.an3.screens.cloud_login.CloudPresenter
import io.reactivex.rxjava3.functions.Consumer
import retrofit2.HttpException
import timber.log.Timber
import javax.security.auth.login.LoginException

class CloudLoginErrorHandler(
    val presenter: CloudPresenter,
    val email: String
) : Consumer<Any> {
    /**
     * The value arrives as Any and is cast to Throwable, so a value that is not a Throwable throws
     * ClassCastException before anything is shown.
     */
    override fun accept(throwable: Any) {
        Timber.e(
            throwable as Throwable,
            "cloud login showError"
        )
        presenter.view?.showLoginProgress(false)
        // A 401 shows the login error; the method returns so no other message is shown.
        if (throwable is HttpException && throwable.code() == 401) {
            presenter.view?.showErrorLogin()
            return
        }
        // A 403 shows the OTP error with the cause parsed from the response body, and that cause
        // may be null.
        if (throwable is HttpException && throwable.code() == 403) {
            val cause =
                OtpErrorDescription.from(throwable.response()?.errorBody()?.string())?.getCause()
            presenter.view?.showErrorOtp(cause)
            return
        }
        when (throwable) {
            is LoginException -> presenter.view?.showErrorUnknown(throwable.message!!)
            is IAxxonCloudClient.User.OtpRequestException -> {
                presenter.prefs.cloudLoginOtpWaiting = true
                presenter.prefs.cloudUsername = email
                presenter.view?.showOtpRequest(email)
            }

            else -> presenter.view?.showErrorUnknown()
        }
    }
}
