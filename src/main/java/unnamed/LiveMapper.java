package unnamed;

import com.pelrafen.an3.api.util.MultipartFrame;
import com.pelrafen.an3.model.VideoFrame;

import com.pelrafen.an3.model.archive.TimeInterval;
import com.pelrafen.an3.model.intellect.Records;
import io.reactivex.rxjava3.functions.Function;
import java.util.List;

/**
 * VIDEO_FRAME: the picture of a multipart frame as a video frame.
 */
public final class LiveMapper implements Function {
    public static final LiveMapper VIDEO_FRAME = new LiveMapper(0);
    /** ARCHIVE_DEPTH: the archive depth, from its first record to its last. */
    public static final LiveMapper ARCHIVE_DEPTH = new LiveMapper(1);
    public final int kind;

    public LiveMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object frame) {
        if (kind == 1) {
            List<TimeInterval> intervals = ((Records) frame).intervalsAsTimeIntervals();
            // Assumes the intervals are in time order: the depth runs from the first interval's
            // begin to the last one's end, so gaps between records count as depth. No records
            // gives an empty interval.
            return intervals.isEmpty() ? TimeInterval.empty()
                    : TimeInterval.create(intervals.get(0).getBegin(), intervals.get(intervals.size() - 1).getEnd());
        }
        return new VideoFrame(((MultipartFrame) frame).data.readByteArray());
    }
}
