package unnamed;

import com.pelrafen.an3.api.axxonnext.AxxonNextVideo;
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime;

import io.reactivex.rxjava3.functions.Function;

/**
 * Requests the archive frame at the time found, at the height flags and with the session of the
 * video; an empty track list asks for no archive.
 */
public final class FrameMapper implements Function {
    public final AxxonNextVideo video;
    public final int flags;
    public final String audioTracks;

    public FrameMapper(AxxonNextVideo video, int flags, String audioTracks) {
        this.video = video;
        this.flags = flags;
        this.audioTracks = audioTracks;
    }

    @Override
    public Object apply(Object time) {
        // time must be an AxxonNextDateTime, and audioTracks must not be null. An empty track
        // string is sent as null rather than as an empty value.
        return video.archiveApi.frame(video.streamId, (AxxonNextDateTime) time, flags, video.sessionUuid,
                audioTracks.isEmpty() ? null : audioTracks);
    }
}
