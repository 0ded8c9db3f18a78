package unnamed;

import com.pelrafen.an3.model.axxonnext.cloud.LoginProvider;
import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse;
import io.reactivex.rxjava3.functions.Function;

/**
 * LOGIN_VK_RESULT: a cloud login answer marked as a VKontakte login.
 */
public final class VkLoginMapper implements Function<LoginResponse, LoginResponse> {
    public static final VkLoginMapper LOGIN_VK_RESULT = new VkLoginMapper();

    @Override
    public LoginResponse apply(LoginResponse response) {
        return response.withLoginProvider(LoginProvider.VKontakte);
    }
}
