package unnamed;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

/**
 * d: a multipart frame of an archive playback as a stream of its one video frame.
 */
public final class ArchiveFrameMapper implements Function {
    public static final ArchiveFrameMapper d = new ArchiveFrameMapper();

    @Override
    public Object apply(Object frame) {
        return Observable.just(LiveMapper.c.apply(frame));
    }
}
