package unnamed;

import com.pelrafen.an3.model.axxonnext.cloud.LoginProvider;
import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse;
import io.reactivex.rxjava3.functions.Function;

/**
 * LOGIN_GP_RESULT: a cloud login answer marked as a Google login.
 */
public final class GpLoginMapper implements Function<LoginResponse, LoginResponse> {
    public static final GpLoginMapper LOGIN_GP_RESULT = new GpLoginMapper();

    @Override
    public LoginResponse apply(LoginResponse response) {
        return response.withLoginProvider(LoginProvider.Google);
    }
}
