package unnamed;

import com.pelrafen.an3.model.VideoFrame;

import java.io.IOException;

import hu.akarnokd.rxjava3.retrofit.Result;
import io.reactivex.rxjava3.functions.Function;
import okhttp3.ResponseBody;

/**
 * The picture of an archive frame answer, tagged with the time it was asked for; a failed request
 * fails the Single.
 */
public final class TimestampFrameMapper implements Function<Result<ResponseBody>, VideoFrame> {
    public final long timestamp;

    public TimestampFrameMapper(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public VideoFrame apply(Result<ResponseBody> result) throws IOException {
        if (result.isError()) throw new IOException(result.error());
        return new VideoFrame(timestamp, result.response().body().bytes());
    }
}
