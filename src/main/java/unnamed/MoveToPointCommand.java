/*
 * Sends a move-to-point telemetry command for the wrapped entity. It forwards x and y, together
 * with the entity's extId, its telemetryId and a fixed 1, to telemetryIntl.moveToPoint.
 */
package unnamed;

import com.pelrafen.an3.api.common.ClientApi;
import com.pelrafen.an3.api.intellect.IntellectTelemetry;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class MoveToPointCommand implements ClientApi.Telemetry.MoveToPoint {
    public final IntellectTelemetry telemetry;

    public MoveToPointCommand(IntellectTelemetry telemetry) {
        this.telemetry = telemetry;
    }

    @Override
    public Completable moveToPoint(float x, float y) {
        // subscribeOn runs the request's subscription on an IO thread, and bodyToCompletable turns
        // the reply into the returned Completable.
        return telemetry.telemetryIntl.moveToPoint(
                telemetry.entity.extId,
                telemetry.entity.telemetryId,
                1,
                x,
                y
        ).subscribeOn(Schedulers.io())
                .flatMapCompletable(MappingFunction3.bodyToCompletable);
    }
}
