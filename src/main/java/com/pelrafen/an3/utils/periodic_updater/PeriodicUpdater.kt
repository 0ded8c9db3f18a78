/*
 * Declares a periodic source of item lists, with a Listener that receives waiting, error and
 * result-batch callbacks.
 */
package com.pelrafen.an3.utils.periodic_updater

import com.pelrafen.an3.model.AlarmEvent

import io.reactivex.rxjava3.core.Observable

interface PeriodicUpdater<T> {

    interface Listener<T> {
        fun onWaiting()
        fun onError(t: Throwable)
        fun onResult(items: List<T>)
    }

    var listener: Listener<T>?

    var periodMs: Long

    fun start(): Observable<List<AlarmEvent>>

}
