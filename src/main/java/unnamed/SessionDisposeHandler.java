package unnamed;

import com.pelrafen.an3.api.axxonnext.AxxonNextTelemetry;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * When the session chain is disposed, the session is released on the server; a failed release is
 * only logged.
 */
public final class SessionDisposeHandler implements Action {
    public final AxxonNextTelemetry telemetry;

    public SessionDisposeHandler(AxxonNextTelemetry telemetry) {
        this.telemetry = telemetry;
    }

    @Override
    public void run() {
        telemetry.api.sessionRelease(telemetry.cameraId, telemetry.channel)
                .subscribeOn(Schedulers.io())
                .subscribe(r -> { }, t -> AxxonNextTelemetry.logger.warning("session release failed: " + t));
    }
}
