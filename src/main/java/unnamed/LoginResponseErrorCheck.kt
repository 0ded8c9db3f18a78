package unnamed

import com.pelrafen.an3.api.cloud.IAxxonCloudClient
import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse
import io.reactivex.rxjava3.functions.Consumer
import javax.security.auth.login.LoginException

/**
 * Turns a login answer that is not a finished login into the error the login error handler
 * expects: a request for a one-time password into OtpRequestException, an error key into
 * LoginException with the server's text.
 */
object LoginResponseErrorCheck : Consumer<LoginResponse> {
    override fun accept(response: LoginResponse) {
        // Checked before success, so an answer asking for a one-time password raises
        // OtpRequestException even if it also reports an error.
        if (response.needOTPCheck) throw IAxxonCloudClient.User.OtpRequestException()
        if (!response.isSuccess) throw LoginException(response.error)
    }
}
