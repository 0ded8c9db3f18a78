/*
 * Contract for a presenter bound to one view type, with attach, detach, start and stop.
 */
package com.pelrafen.an3.mvp

 interface MvpPresenter<V : MvpView> {
    fun attachView(mvpView: V)

    fun detachView()

    fun start()

    fun stop()
}
