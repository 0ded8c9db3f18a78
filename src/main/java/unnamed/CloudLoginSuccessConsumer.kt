/*
 * Runs after a successful cloud login. It logs the provider and records the login in analytics. It
 * stores the captured email, avatar URL and response provider on the client's user, closes the
 * view if there is one, and then loads the avatar.
 */
package unnamed

import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse
import com.pelrafen.an3.screens.cloud_login.CloudPresenter
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class CloudLoginSuccessConsumer(
    private val presenter: CloudPresenter,
    private val email: String,
    private val avatarUrl: String,
) : Consumer<LoginResponse> {

    override fun accept(response: LoginResponse) {

        Timber.i("login success: ${response.loginProvider}")

        presenter.analytics.cloudLogin()
        presenter.cloudClient.user().username = email
        presenter.cloudClient.user().avatarUrl = avatarUrl
        presenter.cloudClient.user().loginProvider = response.loginProvider

        presenter.view?.close()

        presenter.loadAvatar()
    }
}
