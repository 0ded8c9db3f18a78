/*
 * Consumer for refreshed login tokens: it logs and displays only the tokens' hash codes, not the
 * token strings, and skips the display when the presenter has no view.
 */
package unnamed

import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse
import com.pelrafen.an3.screens.cloud_login.CloudPresenter
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

public class TokenUpdateConsumer(private val presenter: CloudPresenter) : Consumer<Any> {
    @Throws(Exception::class)
    override fun accept(response: Any) {
        response as LoginResponse
        Timber.i("tokens updated to: RT " + response.refreshToken.hashCode())
        // Produces text such as "AT: 123, RT: -45".
        val text = "AT: " + response.accessToken.hashCode() + ", RT: " + response.refreshToken.hashCode()

        presenter.view?.showRt(text)
    }
}
