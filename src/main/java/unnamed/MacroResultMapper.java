package unnamed;

import hu.akarnokd.rxjava3.retrofit.Result;
import io.reactivex.rxjava3.functions.Function;

/** A macro ran when the server answered its execute request with a 2xx code. */
public final class MacroResultMapper implements Function<Result<?>, Boolean> {
    public static final MacroResultMapper INSTANCE = new MacroResultMapper();

    @Override
    public Boolean apply(Result<?> result) throws Throwable {
        // A transport failure is rethrown as it is; a non-2xx HTTP answer just yields false.
        if (result.isError()) throw result.error();
        return result.response().isSuccessful();
    }
}
