package unnamed;

import com.pelrafen.an3.model.Camera;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;

/**
 * d: a multipart frame of an archive playback as a stream of its one video frame.
 */
public final class ArchiveFrameMapper implements Function {
    public static final ArchiveFrameMapper d = new ArchiveFrameMapper();
    /** instance: a list of cameras as a stream of them. */
    public static final Function<List<Camera>, Observable<Camera>> instance = Observable::fromIterable;

    @Override
    public Object apply(Object frame) {
        return Observable.just(LiveMapper.c.apply(frame));
    }
}
