/*
 * Sends a move-to-point request for the telemetry's camera and channel, with the relative x and y,
 * and returns its outcome as a Completable.
 */
package unnamed;

import com.pelrafen.an3.api.axxonnext.AxxonNextTelemetry;
import com.pelrafen.an3.api.common.ClientApi;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Turns the camera to the point of the picture given in relative coordinates.
 */
public final class MoveToPointImpl implements ClientApi.Telemetry.MoveToPoint {
    public final AxxonNextTelemetry telemetry;

    public MoveToPointImpl(AxxonNextTelemetry telemetry) {
        this.telemetry = telemetry;
    }

    @Override
    public Completable moveToPoint(float x, float y) {
        // flatMapCompletable hands the request's result to CompletableResultMapper.INSTANCE, whose
        // Completable becomes the outcome; the work is subscribed on the io scheduler.
        return telemetry.api.moveToPoint(telemetry.cameraId, telemetry.channel, x, y)
                .flatMapCompletable(CompletableResultMapper.INSTANCE)
                .subscribeOn(Schedulers.io());
    }
}
