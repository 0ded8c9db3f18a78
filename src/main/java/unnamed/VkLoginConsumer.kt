package unnamed

import com.pelrafen.an3.model.axxonnext.cloud.LoginDataVk
import com.pelrafen.an3.screens.cloud_login.CloudPresenter
import io.reactivex.rxjava3.functions.Consumer

/**
 * Logs in to the cloud with the VK token, once the VK profile photo URL is known (empty when
 * it could not be read); the photo becomes the account avatar.
 */
class VkLoginConsumer(
    private val presenter: CloudPresenter,
    private val loginData: LoginDataVk,
    private val email: String?
) : Consumer<Any> {
    override fun accept(avatarUrl: Any) {
        presenter.handleLogin(
            loginObservable = presenter.cloudClient.user().loginVk(loginData),
            loginName = email.orEmpty(),
            avatarUrl = avatarUrl as String
        )
    }
}
