package unnamed;

import kotlin.jvm.functions.Function1;
import retrofit2.HttpException;

/**
 * SHOULD_REAUTH: a call refused as unauthorised (HTTP 401) is repeated after the tokens are refreshed.
 */
public final class ReauthPredicate implements Function1<Throwable, Boolean> {
    public static final ReauthPredicate SHOULD_REAUTH = new ReauthPredicate();

    @Override
    public Boolean invoke(Throwable error) {
        // Only a Retrofit HttpException with code 401 qualifies; network errors and 403 are not
        // repeated.
        return error instanceof HttpException && ((HttpException) error).code() == 401;
    }
}
