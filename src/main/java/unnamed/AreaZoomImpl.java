/*
 * Exposes an area-zoom command for one camera channel as an RxJava Completable, built on the
 * telemetry object given at construction.
 */
package unnamed;

import com.pelrafen.an3.api.axxonnext.AxxonNextTelemetry;
import com.pelrafen.an3.api.common.ClientApi;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class AreaZoomImpl implements ClientApi.Telemetry.AreaZoom {

    public final AxxonNextTelemetry telemetry;

    public AreaZoomImpl(AxxonNextTelemetry t) {
        this.telemetry = t;
    }

    /**
     * Sends the rectangle corners with the telemetry's cameraId and channel.
     * CompletableResultMapper turns the response into completion or error. The io scheduler runs
     * the request off the subscribing thread.
     */
    @Override
    public final Completable zoomArea(float x1, float y1, float x2, float y2) {
        return telemetry.api.areaZoom(
                telemetry.cameraId,
                telemetry.channel,
                x1, y1, x2, y2)
                .flatMapCompletable(CompletableResultMapper.INSTANCE)
                .subscribeOn(Schedulers.io());
    }
}
