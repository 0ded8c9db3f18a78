package unnamed;

import com.annimon.stream.function.Consumer;
import com.pelrafen.an3.model.axxonnext.CameraList;

import java.util.List;

/**
 * Adds each camera's detector list to the target list (kind 0, the only kind built).
 */
public final class DetectorCollector implements Consumer<List<CameraList.Detector>> {
    public final List<CameraList.Detector> target;
    public final int kind;

    public DetectorCollector(List<CameraList.Detector> target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void accept(List<CameraList.Detector> detectors) {
        // Appends in arrival order and keeps duplicates; target must accept additions, or addAll
        // throws.
        this.target.addAll(detectors);
    }
}
