/*
 * Base presenter that keeps the attached view and a CompositeDisposable of subscriptions. start
 * throws IllegalStateException unless attachView was called first. Subscriptions registered
 * through either autodispose form are cleared on stop, so the next start begins with none.
 */
package com.pelrafen.an3.mvp.presenters

import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

import timber.log.Timber

/**
 * Базовый презентер: хранит привязанную View и подписки, очищаемые при остановке.
 *
 */
open class PresenterBase<T : MvpView> : MvpPresenter<T> {

    private val simpleClassName get() = javaClass.simpleName

    var view: T? = null
        private set

    val disposables = CompositeDisposable()

    override fun attachView(mvpView: T) {
        Timber.d("➕ attachView $simpleClassName")
        view = mvpView
    }

    fun Disposable.autodispose(): Disposable {
            disposables.add(this)
            return this
    }

    @JvmName("autodisposeOf")
    fun autodispose(disposable: Disposable): Disposable = disposable.autodispose()

    override fun detachView() {
        Timber.d("➖ detachView $simpleClassName")
        view = null
    }

    val isViewAttached get() = (view != null)

    override fun start() {
        Timber.d("▶ start $simpleClassName")
        checkNotNull(view) { "view is not binded!" }
    }

    override fun stop() {
        Timber.d("■ stop $simpleClassName")
        // clear() disposes every held subscription but keeps the container usable, unlike
        // dispose(), so subscriptions can be added again after a restart.
        disposables.clear()
    }
}
