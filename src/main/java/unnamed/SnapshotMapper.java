package unnamed;

import com.pelrafen.an3.api.axxonnext.AxxonNextVideo;
import com.pelrafen.an3.api.intellect.IntellectVideo;

import io.reactivex.rxjava3.functions.Function;

/**
 * On each timer tick, requests a live snapshot of the camera of an AxxonNext or Intellect video
 * at the height flags.
 */
public final class SnapshotMapper implements Function {
    public final Object video;
    public final int flags;

    public SnapshotMapper(Object video, int flags) {
        this.video = video;
        this.flags = flags;
    }

    @Override
    public Object apply(Object tick) {
        if (video instanceof IntellectVideo) {
            final IntellectVideo intellect = (IntellectVideo) video;
            return intellect.archive.snapshot(intellect.cameraId, flags);
        }
        final AxxonNextVideo axxonNext = (AxxonNextVideo) video;
        return axxonNext.archiveApi.snapshot(axxonNext.cameraId, flags);
    }
}
