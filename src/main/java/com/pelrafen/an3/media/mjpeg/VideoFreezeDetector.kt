package com.pelrafen.an3.media.mjpeg

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import timber.log.Timber
import unnamed.DisposableFactory

class VideoFreezeDetector {
    private var lastAliveTime: Long = 0
    val freezeSubject: PublishSubject<Boolean> = PublishSubject.create()

    var freezeTimeoutSeconds: Long = 10

    private var timerDisposable: Disposable = DisposableFactory.empty()


    fun alive() {
        this.lastAliveTime = System.currentTimeMillis()
    }

    fun observeFreezes(): PublishSubject<Boolean> {
        return freezeSubject
    }

    fun start() {
        Timber.d("start")
        // Resets the alive time so a stale value from a previous run does not trigger a freeze
        // right away.
        this.alive()
        // Any earlier timer is disposed so restarting never leaves two timers emitting.
        timerDisposable.dispose()
        // Checks for a freeze twice per timeout period
        timerDisposable = Observable.interval(freezeTimeoutSeconds / 2, freezeTimeoutSeconds / 2, TimeUnit.SECONDS)
            .doOnSubscribe { alive() }
            .map { isTimeoutOvercome() }
            .filter { it }
            .subscribe(
                { freezeSubject.onNext(it) },
                { Timber.e(it) }
            )
    }

    fun stop() {
        Timber.d("stop")
        timerDisposable.dispose()
    }

    /**
     * @return true - если предел таймаута был превышен, false - если нет
     */
    private fun isTimeoutOvercome(): Boolean {
        // Strict comparison: a freeze is reported only after more than the full timeout has passed
        // since the last alive() call.
        return System.currentTimeMillis() > lastAliveTime + TimeUnit.SECONDS.toMillis(freezeTimeoutSeconds)
    }
}
