package unnamed;

import com.pelrafen.an3.api.axxonnext.AxxonNextVideo;

import io.reactivex.rxjava3.functions.Function;

/**
 * On each timer tick, requests a live snapshot of the camera at the height flags.
 */
public final class SnapshotMapper implements Function {
    public final AxxonNextVideo video;
    public final int flags;

    public SnapshotMapper(AxxonNextVideo video, int flags) {
        this.video = video;
        this.flags = flags;
    }

    @Override
    public Object apply(Object tick) {
        return video.archiveApi.snapshot(video.cameraId, flags);
    }
}
