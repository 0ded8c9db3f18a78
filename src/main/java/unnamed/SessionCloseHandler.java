package unnamed;

import com.pelrafen.an3.api.axxonnext.AxxonNextTelemetry;

import io.reactivex.rxjava3.functions.Action;

/**
 * Ends the session chain of the telemetry (kind 0) when nobody observes the session status any
 * more.
 */
public final class SessionCloseHandler implements Action {
    public final AxxonNextTelemetry telemetry;
    public final int kind;

    public SessionCloseHandler(AxxonNextTelemetry telemetry, int kind) {
        this.telemetry = telemetry;
        this.kind = kind;
    }

    @Override
    public void run() {
        telemetry.sessionDisposable.dispose();
    }
}
