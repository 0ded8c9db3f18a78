/*
 * Pairs the launcher view's four navigation actions with the presenter calls that feed it the
 * fingerprint result and target server id.
 */
package com.pelrafen.an3.screens.launcher

import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView

interface LauncherContract {

    interface View : MvpView {
        fun showMain()
        fun showServers()
        fun showIntro()
        fun requestFingerprint()
    }

    interface Presenter : MvpPresenter<View> {
        fun authSuccess()
        fun setTargetServerId(serverId: Long)
    }
}
