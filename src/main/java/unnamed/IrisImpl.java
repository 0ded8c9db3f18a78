/*
 * Drives the iris of a camera through the telemetry object it is built with, moving that one
 * dimension by the given value.
 */
package unnamed;

import com.pelrafen.an3.api.axxonnext.AxxonNextTelemetry;
import com.pelrafen.an3.api.common.ClientApi;
import com.pelrafen.an3.api.common.TelemetryDimension;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class IrisImpl implements ClientApi.Telemetry.Iris {
    public final AxxonNextTelemetry telemetry;

    public IrisImpl(AxxonNextTelemetry telemetry) {
        this.telemetry = telemetry;
    }

    /**
     * Moves only the iris dimension, in the move mode the camera offers for it.
     */
    @Override
    public Completable move(float value) {
        // The mode comes from the camera's iris capability, and subscribeOn runs the request on
        // the io scheduler rather than on the subscriber's thread.
        return telemetry.moveDimension(
                telemetry.toMoveMode(telemetry.ptz.iris),
                TelemetryDimension.iris,
                value
        ).subscribeOn(Schedulers.io());
    }
}
