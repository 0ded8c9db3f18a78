package unnamed;

import com.pelrafen.an3.api.util.MultipartFrame;
import com.pelrafen.an3.model.VideoFrame;

import io.reactivex.rxjava3.functions.Function;

/**
 * c: the picture of a multipart frame as a video frame.
 */
public final class LiveMapper implements Function {
    public static final LiveMapper c = new LiveMapper(0);
    public final int kind;

    public LiveMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object frame) {
        return new VideoFrame(((MultipartFrame) frame).data.readByteArray());
    }
}
