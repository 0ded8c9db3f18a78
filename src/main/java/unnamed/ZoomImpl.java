/*
 * Zooms by calling moveDimension on the zoom dimension with the requested delta dz. The move mode
 * is derived from the current ptz.zoom value through toMoveMode, and the subscription runs on the
 * IO scheduler.
 */
package unnamed;

import com.pelrafen.an3.api.axxonnext.AxxonNextTelemetry;
import com.pelrafen.an3.api.common.ClientApi;
import com.pelrafen.an3.api.common.TelemetryDimension;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class ZoomImpl implements ClientApi.Telemetry.Zoom {
    public final AxxonNextTelemetry telemetry;

    public ZoomImpl(AxxonNextTelemetry telemetry) {
        this.telemetry = telemetry;
    }

    @Override
    public Completable move(float dz) {
        return telemetry.moveDimension(
                telemetry.toMoveMode(telemetry.ptz.zoom),
                TelemetryDimension.zoom,
                dz
        ).subscribeOn(Schedulers.io());
    }
}
