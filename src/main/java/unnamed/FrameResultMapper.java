package unnamed;

import com.pelrafen.an3.api.util.SingleVideoFrameResponse;

import io.reactivex.rxjava3.functions.Function;

import okhttp3.ResponseBody;

/**
 * c: the body of a single-frame answer as that frame; an unreadable body fails the Single.
 */
public final class FrameResultMapper implements Function {
    public static final FrameResultMapper c = new FrameResultMapper();

    @Override
    public Object apply(Object body) {
        return SingleVideoFrameResponse.process((ResponseBody) body).firstOrError();
    }
}
