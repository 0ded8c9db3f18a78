/*
 * Polls a source of alarm events on a fixed period and emits only events not seen before. It first
 * reads the server time once, falling back to the local clock on error, and keeps the offset.
 * Every `periodMs` it then requests the window covering the last period in server time and filters
 * it. Errors are retried after a delay, and the work runs on the io scheduler.
 */
package com.pelrafen.an3.utils.periodic_updater

import android.util.Log

import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.utils.rx.RetryWithDelay

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import timber.log.Timber

class AlarmEventsUpdater : PeriodicUpdater<AlarmEvent> {

    override var listener: PeriodicUpdater.Listener<AlarmEvent>? = null

    /**
     * Sets both the polling interval and the length of each request window, 10 s by default.
     */
    override var periodMs: Long = 10000L

    /**
     * Server time minus local time; for example, a server 120000 ms ahead gives 120000, logged as
     * 2m.
     */
    var timeOffsetMs: Long = 0

    var timeSyncSource: Single<Long> = Single.just(0L)

    /**
     * The default never completes, so nothing is emitted until a real source is assigned.
     */
    var eventsSource: (Long, Long) -> Single<List<AlarmEvent>> =
        { _, _ -> Single.never() }

    /**
     * An empty collection disables that filter.
     */
    var filterBySources: Collection<String> = emptySet()
    var filterByTypes: Collection<String> = emptySet()

    /**
     * Duplicates are detected through AlarmEvent equality. `add` returns false for an event
     * already held.
     */
    private var seenEvents = mutableSetOf<AlarmEvent>()

    override fun start(): Observable<List<AlarmEvent>> {

        // Clearing the set lets a restarted stream report events again.
        seenEvents.clear()

        listener?.onResult(emptyList())

        val timeSync = timeSyncSource
            .map { it }
            .doOnError { Timber.e(it) }
            .onErrorReturn { System.currentTimeMillis() }
            .doOnSuccess { time ->
                timeOffsetMs = time - System.currentTimeMillis()
                Log.d("LOG_TAG", "server time: " + AxxonNextDateTime.from(time).toLocalDateTimeString() + ", offset = ${timeOffsetMs / 1000 / 60}m (${timeOffsetMs / 1000 / 60/60}h)")
            }

        return timeSync

            .flatMapObservable { Observable.interval(0, periodMs, TimeUnit.MILLISECONDS) }

            .doOnNext { Timber.d("requesting alarm events, period %d ms", periodMs) }

            .flatMapSingle {
                // request window ending at the current server time
                val now = System.currentTimeMillis() + timeOffsetMs
                // With `periodMs` 10000 and a server time of 50000, the window requested is
                // 40000..50000.
                eventsSource(now - periodMs, now)
            }

            // only events of the chosen cameras and types (all where none is chosen) that were not
            // reported before
            .map { events ->
                events.filter {
                    (filterBySources.isEmpty() || it.entityId in filterBySources) &&
                        (filterByTypes.isEmpty() || it.type in filterByTypes) && seenEvents.add(it)
                }
            }

            .doOnError { Timber.w(it, "alarm events update failed, period %d ms", periodMs) }

            .retryWhen(RetryWithDelay(1000, periodMs, TimeUnit.MILLISECONDS))

            .subscribeOn(Schedulers.io())
    }

}
