package unnamed;

import com.pelrafen.an3.api.util.MultipartResponse;

import hu.akarnokd.rxjava3.retrofit.Result;
import io.reactivex.rxjava3.functions.Function;

import okhttp3.ResponseBody;

/**
 * Kind 0: the multipart body of a live or archive stream of the video, split into its frames.
 */
public final class LiveFrameMapper implements Function {
    public final Object owner;
    public final int kind;

    public LiveFrameMapper(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object apply(Object body) {
        // The archive's streams (IntellectApi.Archive.play, playReverse) come as a Result of the body
        if (body instanceof Result) body = ((Result<?>) body).response().body();
        // Any input that is neither a Result nor a ResponseBody fails this cast with
        // ClassCastException.
        return MultipartResponse.process((ResponseBody) body);
    }
}
