package unnamed;

import com.pelrafen.an3.model.Camera;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;

/**
 * ARCHIVE_FRAME: a multipart frame of an archive playback as a stream of its one video frame.
 */
public final class ArchiveFrameMapper implements Function {
    /**
     * Stateless, so the one instance is shared.
     */
    public static final ArchiveFrameMapper ARCHIVE_FRAME = new ArchiveFrameMapper();
    /** CAMERAS_AS_STREAM: a list of cameras as a stream of them. */
    public static final Function<List<Camera>, Observable<Camera>> CAMERAS_AS_STREAM = Observable::fromIterable;

    @Override
    public Object apply(Object frame) {
        // Reuses the live frame mapping, wrapped in just so flatMap gets one frame per part.
        return Observable.just(LiveMapper.VIDEO_FRAME.apply(frame));
    }
}
