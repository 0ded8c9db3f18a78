package unnamed;

import com.pelrafen.an3.api.axxonnext.AxxonNextTelemetry;
import com.pelrafen.an3.api.common.ClientApi;
import com.pelrafen.an3.api.common.TelemetryActionWrapper;
import com.pelrafen.an3.api.common.TelemetryMoveMode;
import com.pelrafen.an3.api.intellect.IntellectTelemetry;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Pan and tilt of an AxxonNext camera (kind 0) or of an Intellect camera (kind 1); AxxonNext
 * scales the move by the speed chosen at init.
 */
public final class PanTiltImpl implements ClientApi.Telemetry.PanTilt {
    public final Object telemetry;
    public final int kind;

    public PanTiltImpl(Object telemetry, int kind) {
        this.telemetry = telemetry;
        this.kind = kind;
    }

    @Override
    public Completable movePanTilt(TelemetryMoveMode mode, float x, float y) {
        if (kind == 0) {
            final AxxonNextTelemetry t = (AxxonNextTelemetry) telemetry;
            // Speeds are scaled by speedPercent: x = 0.8 at 50 percent sends 0.4. The zero-speed
            // request is the stop action handed to the wrapper.
            return TelemetryActionWrapper.create(mode,
                    t.api.movePanTilt(t.cameraId, t.channel, mode.name(),
                            x * t.speedPercent / 100f, y * t.speedPercent / 100f)
                            .flatMapCompletable(CompletableResultMapper.INSTANCE),
                    t.api.movePanTilt(t.cameraId, t.channel, mode.name(), 0f, 0f)
                            .flatMapCompletable(CompletableResultMapper.INSTANCE))
                    .start()
                    .subscribeOn(Schedulers.io());
        }
        // Intellect moves one way at a time: along the larger of the two axes, at a speed scaled
        // from its size.
        final IntellectTelemetry t = (IntellectTelemetry) telemetry;
        // Size is the larger absolute deflection: x = -0.7, y = 0.3 gives 0.7.
        final float size = Math.max(Math.abs(x), Math.abs(y));
        // No deflection sends no command at all.
        if (size == 0f) return Completable.complete();
        // Ties go to the horizontal axis: x = 0.5, y = -0.5 gives RIGHT; x = -0.2, y = 0.6 gives
        // UP.
        final String command = Math.abs(x) >= Math.abs(y) ? (x > 0 ? "RIGHT" : "LEFT") : (y > 0 ? "UP" : "DOWN");
        // The stop is IntellectTelemetry.moveContinuous's: a no-op completion, disposing sends nothing more.
        return TelemetryActionWrapper.create(mode,
                t.telemetryIntl.command(t.entity.extId, t.entity.telemetryId, t.scaleToSpeed(size), command)
                        .ignoreElement(),
                Completable.complete())
                .start()
                .subscribeOn(Schedulers.io());
    }
}
