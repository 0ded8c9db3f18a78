/*
 * Acts as both an annimon-stream and an RxJava predicate, its kind choosing the test: kind 0 keeps
 * Intellect entities with a monitor id, and any other kind keeps multipart frames whose content
 * type is audio.
 */
package unnamed;

import com.annimon.stream.function.Predicate;
import com.pelrafen.an3.api.util.MultipartFrame;
import com.pelrafen.an3.model.intellect.Entity;

/**
 * layoutObject keeps objects shown on a monitor; audioData keeps the audio parts of a multipart
 * answer.
 */
public final class CommonFilters implements Predicate<Object>, io.reactivex.rxjava3.functions.Predicate<Object> {
    public static final CommonFilters layoutObject = new CommonFilters(0);
    public static final CommonFilters audioData = new CommonFilters(1);
    public final int kind;

    public CommonFilters(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object value) {
        if (kind == 0) {
            String monitorId = ((Entity) value).monitorId;
            // A null and an empty monitor id are both read as not placed on a monitor.
            return monitorId != null && !monitorId.isEmpty();
        }
        MultipartFrame frame = (MultipartFrame) value;
        // A frame without a content type is dropped; only the top-level type is compared, so a
        // subtype such as audio/x-wav also passes.
        return frame.contentType != null && "audio".equals(frame.contentType.type());
    }
}
