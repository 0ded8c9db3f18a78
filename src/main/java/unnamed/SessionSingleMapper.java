package unnamed;

import com.pelrafen.an3.api.axxonnext.AxxonNextTelemetry;

import io.reactivex.rxjava3.functions.Function;

/**
 * Each timer tick keeps the telemetry session alive (kind 1); the answer is passed on as it is.
 */
public final class SessionSingleMapper implements Function {
    public final AxxonNextTelemetry telemetry;
    public final int kind;

    public SessionSingleMapper(AxxonNextTelemetry telemetry, int kind) {
        this.telemetry = telemetry;
        this.kind = kind;
    }

    @Override
    public Object apply(Object tick) {
        return telemetry.api.sessionKeepalive(telemetry.cameraId, telemetry.channel);
    }
}
