package com.pelrafen.an3.utils.periodic_updater

import com.pelrafen.an3.api.common.ClientApi
import com.pelrafen.an3.model.AlarmEvent

import io.reactivex.rxjava3.core.Observable

/**
 * Polls the detector events of all sources every intervalMs through AlarmEventsUpdater and hands
 * each new batch to the listener.
 */
class AlarmEventsPeriodicUpdater(
    private val playbackTracksService: ClientApi.Events,
    private val listener: PeriodicUpdater.Listener<AlarmEvent>?,
    intervalMs: Long,
) {
    private val updater = AlarmEventsUpdater().also {
        it.listener = listener
        it.periodMs = intervalMs
        it.eventsSource = { begin, end ->
            listener?.onWaiting()
            // An empty source id asks the server for the events of every source.
            playbackTracksService.detectors("", "", begin, end, 0, PAGE_SIZE)
                .doOnError { error -> listener?.onError(error) }
        }
    }

    fun start(): Observable<List<AlarmEvent>> =
        updater.start().doOnNext { listener?.onResult(it) }

    companion object {
        const val PAGE_SIZE = 100
    }
}
