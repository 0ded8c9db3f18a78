/*
 * PTZ control for one Intellect camera. init picks the single entity that matches the camera and
 * stores the speed, and the other operations address the device through that entity. Pan/tilt,
 * zoom, area zoom and point moves are handed out as helper objects bound to this instance, while
 * focus, iris, auto settings and preset management are reported as absent. Continuous moves go
 * through TelemetryActionWrapper with a stop action that has already completed. init must run
 * before presetGo or presets, since both read entity.
 */
package com.pelrafen.an3.api.intellect;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.pelrafen.an3.api.common.ClientApi;
import com.pelrafen.an3.api.common.TelemetryActionWrapper;
import com.pelrafen.an3.api.common.TelemetryDimension;
import com.pelrafen.an3.api.common.TelemetryMoveMode;
import com.pelrafen.an3.model.Camera;
import com.pelrafen.an3.model.intellect.Entity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import unnamed.ContinuousMoveSource;
import unnamed.MoveToPointCommand;
import unnamed.IntellectZoom;
import unnamed.MultiTargetCallback;
import unnamed.PanTiltImpl;
import unnamed.PresetCollector;
import unnamed.TelemetryAreaZoom;

public class IntellectTelemetry implements ClientApi.Telemetry {
    public final ObjectSource objectSource;
    @NotNull public IntellectApi.TelemetryIntl telemetryIntl;

    public Entity entity;
    public int speedPercent = 100;

    public IntellectTelemetry(@NotNull IntellectApi.TelemetryIntl telemetryIntl, ObjectSource objectSource) {
        this.telemetryIntl = telemetryIntl;
        this.objectSource = objectSource;
    }

    /**
     * Scales a fraction of maximum speed by speedPercent onto a tenfold scale and rounds up, then
     * drops the sign; e.g. speedPercent 50 and 0.3 give ceil(1.5) = 2.
     */
    public final int scaleToSpeed(float percentOfMax) {
        return (int) Math.abs(Math.ceil(((float) speedPercent) / 100 * percentOfMax * 10));
    }

    /**
     * The move runs through ContinuousMoveSource until the subscriber disposes; the stop step does
     * nothing because it is an already-completed Completable.
     */
    public final Completable moveContinuous(String cameraId, int command) {
        Completable moveCommand = Completable.create(new ContinuousMoveSource(this, command, cameraId));
        Completable stopCommand = Completable.complete();

        return TelemetryActionWrapper.create(TelemetryMoveMode.continuous,
                moveCommand,
                stopCommand)
                .start();
    }

    @Override
    @NotNull
    public Optional<AreaZoom> areaZoom() {
        return Optional.of(new TelemetryAreaZoom(this));
    }

    @Override
    @NotNull
    public Optional<AutoSetting> autoSetting(@NotNull TelemetryDimension dimension) {
        return Optional.empty();
    }

    @Override
    @NotNull
    public Optional<Focus> focus() {
        return Optional.empty();
    }

    @Override
    @NotNull
    public List<TelemetryMoveMode> getMoveModes() {
        // Only continuous mode is advertised, the one moveContinuous provides.
        List<TelemetryMoveMode> list = new ArrayList<>();
        list.add(TelemetryMoveMode.continuous);
        return list;
    }

    @Override
    public boolean getHasFreeMoving() {
        return false;
    }

    @Override
    public boolean hasTelemetry(@NotNull Camera camera) {
        return camera.telemetryId != null;
    }

    @Override
    @NotNull
    public Completable init(@NotNull Camera camera, int speedPercent) {
        // single() throws when no entity or more than one entity matches the camera, so init fails
        // at once rather than returning a failing Completable.
        entity = Stream.of(objectSource.getObjects())
                .filter(new MultiTargetCallback(camera))
                .single();
        // Stored after the lookup, so a failed lookup keeps the previous speed.
        this.speedPercent = speedPercent;

        return Completable.complete();
    }

    @Override
    @NotNull
    public Optional<Iris> iris() {
        return Optional.empty();
    }

    @Override
    @NotNull
    public Optional<MoveToPoint> moveToPoint() {
        return Optional.of(new MoveToPointCommand(this));
    }

    @Override
    @NotNull
    public Optional<PanTilt> panTilt() {
        return Optional.of(new PanTiltImpl(this, 1));
    }

    @Override
    @NotNull
    public Completable presetGo(int preset) {
        // Uses the entity chosen in init and the current speedPercent; the response body is
        // discarded.
        return telemetryIntl.presetGo(entity.extId, entity.telemetryId, speedPercent, preset)
                .subscribeOn(Schedulers.io())
                .ignoreElement();
    }

    @Override
    @NotNull
    public Optional<PresetManagement> presetManagement() {
        return Optional.empty();
    }

    @Override
    @NotNull
    public Single<Map<Integer, String>> presets() {
        // Built on each call from the entity's stored preset list without contacting the server.
        Map<Integer, String> map = new HashMap<>();
        Stream.of(entity.presets).forEach(new PresetCollector(map));
        return Single.just(map);
    }

    @Override
    @NotNull
    public Observable<Integer> session() {
        // Emits a single 0 and completes.
        return Observable.just(0);
    }

    @NotNull
    @Override
    public Optional<Zoom> zoom() {
        return Optional.of(new IntellectZoom(this));
    }

    public interface ObjectSource {
        List<Entity> getObjects();
    }
}
