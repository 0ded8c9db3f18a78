package unnamed;

import com.pelrafen.an3.model.axxonnext.cloud.LoginProvider;
import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse;
import com.pelrafen.an3.model.intellect.Entity;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;
import java.util.List;

/**
 * LOGIN_GP_RESULT: a cloud login answer marked as a Google login.
 */
public final class GpLoginMapper<T, R> implements Function<T, R> {
    public static final GpLoginMapper<LoginResponse, LoginResponse> LOGIN_GP_RESULT = new GpLoginMapper<>(0);
    /** INSTANCE: a cached configuration that can't be read leaves the answer to the server. */
    public static final GpLoginMapper<Throwable, Single<List<Entity>>> INSTANCE = new GpLoginMapper<>(1);
    public final int kind;

    public GpLoginMapper(int kind) {
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public R apply(T value) {
        // Kind 1 returns a Single that never emits, so this fallback neither errors nor yields a
        // cached list.
        if (kind == 1) return (R) Single.never();
        // Other kinds mark the login answer with the Google provider.
        return (R) ((LoginResponse) value).withLoginProvider(LoginProvider.Google);
    }
}
