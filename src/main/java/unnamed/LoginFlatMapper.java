package unnamed;

import com.pelrafen.an3.api.cloud.AxxonCloudClient;
import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import javax.security.auth.login.LoginException;

/**
 * A login answer that carries an error key fails the login with the server's error text; any
 * other answer is passed on.
 */
public final class LoginFlatMapper implements Function<LoginResponse, Single<LoginResponse>> {
    public final AxxonCloudClient.UserImpl user;

    public LoginFlatMapper(AxxonCloudClient.UserImpl user) {
        this.user = user;
    }

    @Override
    public Single<LoginResponse> apply(LoginResponse response) {
        // A failed answer becomes an error signal rather than a thrown exception, so the login
        // chain ends in onError with the server's message.
        return response.isSuccess()
                ? Single.just(response)
                : Single.error(new LoginException(response.getError()));
    }
}
