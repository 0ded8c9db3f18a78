/*
 * Forwards the MvpPresenter lifecycle calls attachView, detachView, start and stop to the optional
 * wrapped presenter, and does nothing while it is null. It also holds a CompositeDisposable and
 * one Disposable slot for callers, and offers a debug helper that logs each key and value of a
 * Bundle.
 */
package com.pelrafen.an3.screens

import android.os.Bundle
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import timber.log.Timber

class BaseScreenHelper : MvpPresenter<MvpView> {

    //region fields

    var presenter: MvpPresenter<MvpView>? = null
    val disposables = CompositeDisposable()
    var rxEventBusSubscryption: Disposable? = null

    //endregion

    //region Utils

    fun logBundle(name: String, bundle: Bundle?) {
        // A null bundle logs nothing, not even a size line.
        if (bundle == null) return
        Timber.d("\t$name size: %d", bundle.keySet().size)
        for (key in bundle.keySet()) {
            Timber.d("\t\t$key->${bundle.get(key)}")
        }
    }

    //endregion

    //region MvpPresenter implementation

    override fun attachView(mvpView: MvpView) {
        presenter?.attachView(mvpView)
    }

    override fun detachView() {
        presenter?.detachView()
    }

    override fun start() {
        presenter?.start()
    }

    override fun stop() {
        presenter?.stop()
    }

    //endregion

}
