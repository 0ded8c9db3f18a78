/*
 * Requests an area zoom for one telemetry entity. It calls the intellect telemetry API with the
 * entity's extId and telemetryId, a fixed value 1 and the rectangle corners, subscribes on the IO
 * scheduler, and turns the response into a Completable through MappingFunction3.bodyToCompletable.
 */
package unnamed;

import com.pelrafen.an3.api.common.ClientApi;
import com.pelrafen.an3.api.intellect.IntellectApi;
import com.pelrafen.an3.api.intellect.IntellectTelemetry;
import com.pelrafen.an3.model.intellect.Entity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class TelemetryAreaZoom implements ClientApi.Telemetry.AreaZoom {
    public final IntellectTelemetry telemetry;

    public TelemetryAreaZoom(IntellectTelemetry telemetry) {
        this.telemetry = telemetry;
    }

    @Override
    public final Completable zoomArea(float leftTopX, float leftTopY, float rightBottomX, float rightBottomY) {
        IntellectApi.TelemetryIntl telemetryIntl = telemetry.telemetryIntl;
        Entity entity = telemetry.entity;
        // With subscribeOn, the request is subscribed on an IO thread whatever thread the caller
        // subscribes from.
        return telemetryIntl.areaZoom(entity.extId, entity.telemetryId, 1, leftTopX, leftTopY, rightBottomX, rightBottomY).subscribeOn(Schedulers.io()).flatMapCompletable(MappingFunction3.bodyToCompletable);
    }
}
