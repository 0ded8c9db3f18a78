/*
 * Asks the AxxonNext telemetry API to put one dimension of a camera under automatic control,
 * addressing the camera by the telemetry's camera id and channel.
 */
package unnamed;

import com.pelrafen.an3.api.axxonnext.AxxonNextTelemetry;
import com.pelrafen.an3.api.common.ClientApi;
import com.pelrafen.an3.api.common.TelemetryDimension;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Switches a dimension (focus or iris) of the camera to its automatic setting.
 */
public final class AutoSettingImpl implements ClientApi.Telemetry.AutoSetting {
    public final AxxonNextTelemetry telemetry;

    public AutoSettingImpl(AxxonNextTelemetry telemetry) {
        this.telemetry = telemetry;
    }

    @Override
    public Completable auto(TelemetryDimension dimension) {
        // The dimension is sent as its enum constant name, the answer is flattened into a
        // Completable by CompletableResultMapper, and the request is subscribed to on the io
        // scheduler.
        return telemetry.api.auto(telemetry.cameraId, telemetry.channel, dimension.name())
                .flatMapCompletable(CompletableResultMapper.INSTANCE)
                .subscribeOn(Schedulers.io());
    }
}
