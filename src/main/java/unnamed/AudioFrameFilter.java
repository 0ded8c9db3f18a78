package unnamed;

import com.pelrafen.an3.api.util.MultipartFrame;

import io.reactivex.rxjava3.functions.Predicate;

/** Keeps the audio parts of a live multipart answer. */
public final class AudioFrameFilter implements Predicate<MultipartFrame> {
    public static final AudioFrameFilter INSTANCE = new AudioFrameFilter();

    @Override
    public boolean test(MultipartFrame frame) {
        // Parts without a content type are dropped; only the main type is compared, so any audio
        // subtype passes.
        return frame.contentType != null && "audio".equals(frame.contentType.type());
    }
}
