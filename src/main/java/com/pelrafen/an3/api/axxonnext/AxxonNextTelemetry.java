/*
 * Drives PTZ control of one camera through the telemetry API. init looks up the camera's PTZ
 * capabilities in the shared map and stores them in fields that later calls read, along with the
 * PTZ id and speed. The capability accessors turn those flags into optional helper objects built
 * around this instance. Moves, presets and sessions send requests with the stored id and channel
 * and subscribe on the IO scheduler. init must succeed before any capability accessor is called,
 * because those accessors dereference ptz.
 */
package com.pelrafen.an3.api.axxonnext;

import com.annimon.stream.Optional;
import com.pelrafen.an3.api.common.ClientApi;
import com.pelrafen.an3.api.common.TelemetryActionWrapper;
import com.pelrafen.an3.api.common.TelemetryDimension;
import com.pelrafen.an3.api.common.TelemetryMoveMode;
import com.pelrafen.an3.model.Camera;
import com.pelrafen.an3.model.axxonnext.CameraList;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

import unnamed.CompletableResultMapper;
import unnamed.AutoSettingImpl;
import unnamed.FocusImpl;
import unnamed.IrisImpl;
import unnamed.MoveToPointImpl;
import unnamed.PanTiltImpl;
import unnamed.ZoomImpl;
import unnamed.SessionCloseHandler;
import unnamed.SessionDisposeHandler;
import unnamed.TaskConsumer;
import unnamed.DisposableFactory;
import unnamed.SessionAcquireMapper;
import unnamed.MultiCaseConsumer2;
import unnamed.DispatchingFunction;
import unnamed.SessionSingleMapper;
import unnamed.AreaZoomImpl;
import unnamed.MultiCaseConsumer3;
import unnamed.SessionNextConsumer;
import unnamed.MappingFunction3;

public class AxxonNextTelemetry implements ClientApi.Telemetry {

    public static final Logger logger = Logger.getLogger(AxxonNextTelemetry.class.getName());

    public final AxxonNextApi.TelemetryNext api;
    /**
     * Keyed by camera id; a camera counts as having telemetry only if it has an entry here.
     */
    public final Map<String, CameraList.Ptz> ptzByCameraId;

    /**
     * Set by init from the PTZ entry's id, not the camera's own id, and sent as the camera
     * identifier in every request.
     */
    public String cameraId;
    /**
     * Passed unchanged to sessionAcquire.
     */
    public int sessionType = 1;

    /**
     * Sent as the channel argument of move, preset go, preset set and preset remove calls;
     * presetInfo takes no channel.
     */
    public int channel = -1;

    /**
     * Starts as an empty disposable so the field is non-null before the first session() call.
     */
    public Disposable sessionDisposable = DisposableFactory.empty();
    /**
     * Null until init runs, and still null after init for a camera with no map entry.
     */
    public CameraList.Ptz ptz;
    /**
     * Percentage applied to move values in moveDimension; 100 leaves them unchanged.
     */
    public float speedPercent = 100f;

    public AxxonNextTelemetry(AxxonNextApi.TelemetryNext api, Map<String, CameraList.Ptz> ptzByCameraId) {
        this.api = api;
        this.ptzByCameraId = ptzByCameraId;
    }

    /**
     * Picks one mode by fixed preference: relative, then continuous, then absolute, and relative
     * again when no flag is set. For example, a feature flagged both continuous and absolute
     * yields continuous.
     */
    @Contract(pure = true)
    public final TelemetryMoveMode toMoveMode(@NotNull CameraList.PtzFeature feature) {
        if (feature.isRelative)
            return TelemetryMoveMode.relative;
        if (feature.isContinous)
            return TelemetryMoveMode.continuous;
        if (feature.isAbsolute)
            return TelemetryMoveMode.absolute;
        return TelemetryMoveMode.relative;
    }

    @Override
    public Optional<ClientApi.Telemetry.AreaZoom> areaZoom() {
        if (ptz.areaZoom) {
            return Optional.of(new AreaZoomImpl(this));
        } else {
            return Optional.empty();
        }
    }

    /**
     * Only focus and iris are checked for an auto flag; every other dimension returns empty.
     */
    @Override
    public Optional<ClientApi.Telemetry.AutoSetting> autoSetting(TelemetryDimension dimension) {
        if ((dimension == TelemetryDimension.focus && ptz.focus.isAuto) ||
                (dimension == TelemetryDimension.iris && ptz.iris.isAuto)) {
            return Optional.of(new AutoSettingImpl(this));
        } else {
            return Optional.empty();
        }
    }

    /**
     * True when the feature supports at least one of the three move modes; this is the gate for
     * focus, iris, pan-tilt and zoom.
     */
    @Contract(pure = true)
    public final boolean isSupported(@NotNull CameraList.PtzFeature feature) {
        return feature.isRelative || feature.isAbsolute || feature.isContinous;
    }

    /**
     * Builds a move command and a stop command for the same dimension, mode and channel and hands
     * both to TelemetryActionWrapper for the given mode. The move value is scaled by speedPercent,
     * so value 0.5 at 40 percent sends 0.2, while the stop command sends 0. Dimension and mode are
     * sent by their enum names.
     */
    public final Completable moveDimension (
            @NotNull TelemetryMoveMode mode,
            @NotNull TelemetryDimension dimension,
            float value
    ) {
        return TelemetryActionWrapper.create(mode,
                api.moveDOF(dimension.name(), cameraId, mode.name(), value * speedPercent / 100f, channel)
                        .flatMapCompletable(CompletableResultMapper.INSTANCE),
                api.moveDOF(dimension.name(), cameraId, mode.name(), 0f, channel)
                        .flatMapCompletable(CompletableResultMapper.INSTANCE))
                .start()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Optional<ClientApi.Telemetry.Focus> focus() {
        if(isSupported(ptz.focus))
            return Optional.of(new FocusImpl(this));
        return Optional.empty();
    }

    /**
     * Lists each mode the move feature flags, in the order continuous, relative, absolute, which
     * differs from toMoveMode's preference order. The list is empty when no flag is set.
     */
    @Override
    public List<TelemetryMoveMode> getMoveModes() {
        List<TelemetryMoveMode> ret = new ArrayList<>();
        if (ptz.move.isContinous) {
            ret.add(TelemetryMoveMode.continuous);
        }
        if (ptz.move.isRelative) {
            ret.add(TelemetryMoveMode.relative);
        }
        if (ptz.move.isAbsolute) {
            ret.add(TelemetryMoveMode.absolute);
        }
        return ret;
    }

    /**
     * Reports true regardless of the camera or its PTZ capabilities.
     */
    @Override
    public boolean getHasFreeMoving() {
        return true;
    }

    @Override
    public boolean hasTelemetry(@NotNull Camera camera) {
        return this.ptzByCameraId.containsKey(camera.id);
    }

    /**
     * Stores state before the check, so after a failed init both ptz and cameraId are null. The
     * int speed is widened to float.
     */
    @Override
    public Completable init(@NotNull Camera camera, int speedPercent) {
        this.speedPercent = speedPercent;
        ptz = ptzByCameraId.get(camera.id);
        // cameras without telemetry have no entry in the map
        cameraId = ptz != null ? ptz.id : null;
        if(hasTelemetry(camera))
            return Completable.complete();
        return Completable.error(new Exception("camera has no telemetry"));
    }

    @Override
    public Optional<ClientApi.Telemetry.Iris> iris() {
        if(isSupported(ptz.iris))
            return Optional.of(new IrisImpl(this));
        return Optional.empty();
    }

    @Override
    public Optional<ClientApi.Telemetry.MoveToPoint> moveToPoint() {
        if (ptz.pointMove)
            return Optional.of(new MoveToPointImpl(this));
        return Optional.empty();
    }

    @Override
    public Optional<ClientApi.Telemetry.PanTilt> panTilt() {
        if(isSupported(ptz.move))
            return Optional.of(new PanTiltImpl(this, 0));
        return Optional.empty();
    }

    /**
     * The response body is turned into completion or error by MappingFunction3.bodyToCompletable,
     * the same mapping the preset writes use.
     */
    @Override
    public Completable presetGo(int presetIndex) {
        return api.presetGo(cameraId, channel, presetIndex)
                .flatMapCompletable(MappingFunction3.bodyToCompletable)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Always present. A new object is returned on each call, and its methods read cameraId and
     * channel when invoked, so they follow a later init.
     */
    @Override
    public Optional<ClientApi.Telemetry.PresetManagement> presetManagement() {
        return Optional.of(new ClientApi.Telemetry.PresetManagement() {
            @Override
            public Completable presetRemove(int presetIndex) {
                return api.presetRemove(cameraId, channel, presetIndex)
                        .flatMapCompletable(MappingFunction3.bodyToCompletable)
                        .subscribeOn(Schedulers.io());
            }

            @Override
            public Completable presetSet(int presetIndex, String presetName) {
                return api.presetSet(cameraId, channel, presetIndex, presetName)
                        .flatMapCompletable(MappingFunction3.bodyToCompletable)
                        .subscribeOn(Schedulers.io());
            }
        });
    }

    /**
     * Returns preset names keyed by preset index, queried by camera id alone.
     */
    @Override
    public Single<Map<Integer, String>> presets() {
        return api.presetInfo(cameraId).subscribeOn(Schedulers.io());
    }

    /**
     * Acquires a telemetry session and returns a subject for status values. Disposing the returned
     * observable runs the close handler. The session chain is held in sessionDisposable, which is
     * replaced on each call. The subject keeps the status for a caller that subscribes after the
     * session is acquired.
     */
    @Override
    public Observable<Integer> session() {
        // Created as a BehaviorSubject so the consumers below can push status into it and a late
        // subscriber still gets the latest value.
        Observable<Integer> statusObs = BehaviorSubject.create();
        Single sessionSingle = api.sessionAcquire(cameraId, sessionType)
                .map(SessionAcquireMapper.SESSION_ID)
                .doOnSuccess(new MultiCaseConsumer2(this, 1));
        // The chain is subscribed at once, not when the caller subscribes. Its items are ignored,
        // and its errors go to a TaskConsumer built with the subject.
        sessionDisposable = sessionSingle
                .doOnSuccess(new MultiCaseConsumer3(statusObs, 0))
                .flatMapObservable(new DispatchingFunction(this, 1))
                .flatMapSingle(new SessionSingleMapper(this, 1))
                .subscribeOn(Schedulers.io())
                .doOnDispose(new SessionDisposeHandler(this))
                .subscribe(SessionNextConsumer.IGNORE, new TaskConsumer(statusObs, 0));
        return statusObs.doOnDispose(new SessionCloseHandler(this, 0));
    }

    @Override
    public Optional<ClientApi.Telemetry.Zoom> zoom() {
        if (isSupported(ptz.zoom))
            return Optional.of(new ZoomImpl(this));
        return Optional.empty();
    }

}
