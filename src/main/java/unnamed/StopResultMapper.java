package unnamed;

import com.pelrafen.an3.model.axxonnext.MediaStopResponse;

import io.reactivex.rxjava3.functions.Function;

/**
 * c: a stop answer counts as stopped when the server reports the time it stopped at.
 */
public final class StopResultMapper implements Function {
    public static final StopResultMapper c = new StopResultMapper();

    @Override
    public Object apply(Object response) {
        return ((MediaStopResponse) response).timestamp != null;
    }
}
