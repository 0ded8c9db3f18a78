package unnamed;

import com.pelrafen.an3.api.common.ClientApi;
import com.pelrafen.an3.api.intellect.IntellectTelemetry;

import io.reactivex.rxjava3.core.Completable;

/**
 * Zooms an Intellect camera continuously: in for a positive value, out for a negative one, at a
 * speed scaled from the size of the value.
 */
public final class IntellectZoom implements ClientApi.Telemetry.Zoom {
    public final IntellectTelemetry telemetry;

    public IntellectZoom(IntellectTelemetry telemetry) {
        this.telemetry = telemetry;
    }

    @Override
    public Completable move(float value) {
        final int speed = telemetry.scaleToSpeed(value);
        // Direction comes from the sign of value alone: speed is negated below zero, and zero
        // takes the positive branch.
        return telemetry.moveContinuous(telemetry.entity.extId, value < 0 ? -speed : speed);
    }
}
