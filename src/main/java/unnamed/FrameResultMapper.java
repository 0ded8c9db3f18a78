package unnamed;

import com.pelrafen.an3.api.util.SingleVideoFrameResponse;

import io.reactivex.rxjava3.functions.Function;

import okhttp3.ResponseBody;

/**
 * FIRST_FRAME: the body of a single-frame answer as that frame; an unreadable body fails the Single.
 */
public final class FrameResultMapper implements Function {
    public static final FrameResultMapper FIRST_FRAME = new FrameResultMapper();

    @Override
    public Object apply(Object body) {
        // Only the first frame is kept; a body with no frame fails with NoSuchElementException.
        return SingleVideoFrameResponse.process((ResponseBody) body).firstOrError();
    }
}
