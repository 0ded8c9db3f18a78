package unnamed;

import com.pelrafen.an3.model.axxonnext.cloud.LoginProvider;
import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse;
import io.reactivex.rxjava3.functions.Function;

/**
 * LOGIN_FB_RESULT: a cloud login answer marked as a Facebook login.
 */
public final class BitmapMappers implements Function<LoginResponse, LoginResponse> {
    public static final BitmapMappers LOGIN_FB_RESULT = new BitmapMappers();

    @Override
    public LoginResponse apply(LoginResponse response) {
        return response.withLoginProvider(LoginProvider.Facebook);
    }
}
