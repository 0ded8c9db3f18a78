/*
 * Drives the focus of a camera through the telemetry object it is built with, moving that one
 * dimension by the given value.
 */
package unnamed;

import com.pelrafen.an3.api.axxonnext.AxxonNextTelemetry;
import com.pelrafen.an3.api.common.ClientApi;
import com.pelrafen.an3.api.common.TelemetryDimension;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class FocusImpl implements ClientApi.Telemetry.Focus {
    public final AxxonNextTelemetry telemetry;

    public FocusImpl(AxxonNextTelemetry telemetry) {
        this.telemetry = telemetry;
    }

    /**
     * Moves only the focus dimension, in the move mode the camera offers for it.
     */
    @Override
    public Completable move(float value) {
        // The mode comes from the camera's focus capability, and subscribeOn runs the request on
        // the io scheduler rather than on the subscriber's thread.
        return telemetry.moveDimension(
                telemetry.toMoveMode(telemetry.ptz.focus),
                TelemetryDimension.focus,
                value
        ).subscribeOn(Schedulers.io());
    }
}
