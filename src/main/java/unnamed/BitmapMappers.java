/*
 * One generic mapper whose kind picks the job: kind 1 turns a list of Intellect actions into an
 * Observable of them, and any other kind tags a LoginResponse with the Facebook login provider.
 */
package unnamed;

import com.pelrafen.an3.model.axxonnext.cloud.LoginProvider;
import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse;
import com.pelrafen.an3.model.intellect.IntellectAction;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import java.util.List;

/**
 * LOGIN_FB_RESULT: a cloud login answer marked as a Facebook login.
 */
public final class BitmapMappers<T, R> implements Function<T, R> {
    public static final BitmapMappers<LoginResponse, LoginResponse> LOGIN_FB_RESULT = new BitmapMappers<>(0);
    /** macroActions: a list of macros as a stream of them. */
    public static final BitmapMappers<List<IntellectAction>, Observable<IntellectAction>> macroActions = new BitmapMappers<>(1);
    /**
     * Fixed at construction; the two shared instances here use 0 and 1.
     */
    public final int kind;

    public BitmapMappers(int kind) {
        this.kind = kind;
    }

    /**
     * The casts to R are unchecked, so the type parameters a caller uses must match what its kind
     * returns.
     */
    @Override
    @SuppressWarnings("unchecked")
    public R apply(T value) {
        // Only 1 is tested, so 0 and any other value take the login branch.
        if (kind == 1) return (R) Observable.fromIterable((List<IntellectAction>) value);
        return (R) ((LoginResponse) value).withLoginProvider(LoginProvider.Facebook);
    }
}
