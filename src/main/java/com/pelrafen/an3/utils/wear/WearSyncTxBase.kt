/*
 * Sends a named payload as an Rx chain. An Observable is built from NodesEmitter(this) on the io
 * scheduler, and each item is logged, mapped by PresetGoMapper and sent through WearSyncSendMapper
 * with the name and data. Results and errors are logged on the UI thread.
 */
package com.pelrafen.an3.utils.wear

import android.content.Context
import com.pelrafen.an3.utils.rx.observeOnUiThread
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import unnamed.NodesEmitter
import unnamed.PresetGoMapper
import unnamed.ServerNextLogger
import unnamed.TokenSubscribeLogger
import unnamed.WearSyncErrorLogger
import unnamed.WearSyncSendMapper

abstract class WearSyncTxBase(val context: Context){

    /**
     * The chain is subscribed here, so the work starts at once; the caller can dispose the
     * returned handle to stop it.
     */
    fun sendData(name: String, data: String = ""): Disposable {
        Timber.i("send data: $name")

        val disposable = Observable
            .create(NodesEmitter(this))
            .subscribeOn(Schedulers.io())
            .doOnNext(ServerNextLogger.log)
            .map(PresetGoMapper.map)
            .flatMapSingle(WearSyncSendMapper(this, name, data))
            .observeOnUiThread()
            .subscribe(TokenSubscribeLogger(name, 1), WearSyncErrorLogger.onError)

        return disposable
    }
}
