package unnamed;

import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime;

import com.pelrafen.an3.api.util.MultipartResponse;
import io.reactivex.rxjava3.functions.Function;
import okhttp3.ResponseBody;

/**
 * DATE_UTC: an AxxonNext time as UTC milliseconds.
 */
public final class TimestampMapper implements Function {
    public static final TimestampMapper DATE_UTC = new TimestampMapper(0);
    /** AUDIO_FRAMES: a live audio answer read as its multipart frames. */
    public static final TimestampMapper AUDIO_FRAMES = new TimestampMapper(1);
    public final int kind;

    public TimestampMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object time) {
        if (kind == 1) return MultipartResponse.process((ResponseBody) time);
        return ((AxxonNextDateTime) time).getDateUtc();
    }
}
