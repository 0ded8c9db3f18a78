package unnamed;

import com.annimon.stream.function.Function;
import com.pelrafen.an3.model.axxonnext.CameraList;

/**
 * Maps a detector to the name shown to the user.
 */
public final class DetectorNameMapper implements Function<CameraList.Detector, String> {
    public static final DetectorNameMapper DETECTOR_NAME = new DetectorNameMapper();

    @Override
    public final String apply(CameraList.Detector detector) {
        // The display name is passed on as is, null included.
        return detector.displayName;
    }
}
