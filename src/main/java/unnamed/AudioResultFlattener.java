/*
 * Splits an archive audio response body into a stream of multipart frames by handing it to
 * MultipartResponse.process; the class holds no state, so one shared instance serves all callers.
 */
package unnamed;

import com.pelrafen.an3.api.util.MultipartFrame;
import com.pelrafen.an3.api.util.MultipartResponse;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import okhttp3.ResponseBody;

/** An archive audio answer read as its multipart frames. */
public final class AudioResultFlattener implements Function<ResponseBody, Observable<MultipartFrame>> {
    public static final AudioResultFlattener INSTANCE = new AudioResultFlattener();

    @Override
    public Observable<MultipartFrame> apply(ResponseBody body) {
        return MultipartResponse.process(body);
    }
}
