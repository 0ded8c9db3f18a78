/*
 * An RxJava function that maps each response Result to an already completed Completable, so a
 * stream of results becomes a plain completion signal.
 */
package unnamed;

import com.pelrafen.an3.api.axxonnext.AxxonNextTelemetry;

import hu.akarnokd.rxjava3.retrofit.Result;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Function;

import java.util.logging.Logger;

public final class CompletableResultMapper implements Function {
    public static final CompletableResultMapper INSTANCE=new CompletableResultMapper();

    @Override
    public final Object apply(Object v) {
        final Result<?> arg=(Result<?>)v;
        Logger logger = AxxonNextTelemetry.logger;
        // The returned Completable completes whatever the Result holds.
        return Completable.complete();
    }
}
