/*
 * Wraps a telemetry move so that in continuous mode it runs until the subscriber disposes and then
 * fires a separate stop action, while relative and absolute modes get the move action back
 * unchanged.
 */
package com.pelrafen.an3.api.common;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.logging.Logger;

import unnamed.DisposableFactory;

public class TelemetryActionWrapper {
    public static final Logger logger = Logger.getLogger(TelemetryActionWrapper.class.getName());

    public final TelemetryMoveMode mode;
    public final Completable nonContinuousAction;
    public final Completable stopAction;
    /**
     * Replaced by the subscription of each continuous start, so it only holds the latest one.
     */
    public Disposable disposable = DisposableFactory.empty();

    public TelemetryActionWrapper(TelemetryMoveMode mode, Completable nonContinuousAction, Completable stopAction) {
        this.mode = mode;
        this.nonContinuousAction = nonContinuousAction;
        this.stopAction = stopAction;
    }

    public static TelemetryActionWrapper create(TelemetryMoveMode mode,
                                                Completable nonContinuousAction,
                                                Completable stopAction) {
        return new TelemetryActionWrapper(mode, nonContinuousAction, stopAction);
    }

    public Completable start() {
        // Errors from the move action reach the subscriber through tryOnError, which drops them
        // once it has been disposed; the stop action runs on the io scheduler and its result is
        // not observed.
        if (mode == TelemetryMoveMode.continuous) {
            // Never completes on its own; the stop action runs when the subscriber disposes
            return Completable.create(emitter -> emitter.setDisposable(nonContinuousAction.subscribe(() -> {
            }, emitter::tryOnError)))
                    .doOnSubscribe(d -> disposable = d)
                    .doOnDispose(() -> stopAction.subscribeOn(Schedulers.io()).subscribe());
        } else {
            return nonContinuousAction;
        }
    }
}
