/*
 * Decides where the app goes on launch by checking, in order, the intro flag, the fingerprint
 * lock, and whether the current client already serves the requested server.
 */
package com.pelrafen.an3.screens.launcher

import com.pelrafen.app.App
import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.Flavor
import com.pelrafen.an3.utils.Prefs
import timber.log.Timber

class LauncherPresenter(
        private val clientHolder: ClientHolder,
        private val prefs: Prefs) : PresenterBase<LauncherContract.View>(), LauncherContract.Presenter {

    /**
     * -1 stands for no requested server.
     */
    private var targetServerId = -1L

    override fun authSuccess() {
        Timber.i("success auth fingerprint")
        // After a fingerprint pass this goes to the server list whatever targetServerId holds.
        view?.showServers()
    }

    override fun setTargetServerId(serverId: Long) {
        targetServerId = serverId
    }

    override fun start() {

        if (!prefs.isIntroShown && Flavor.isAxxon()) {
            Timber.i("show intro")
            view?.showIntro()
            return
        }

        if (prefs.isFingerprintEnabled
                && !App.instance!!.isAppStarted) {
            Timber.i("request fingerprint")
            view?.requestFingerprint()
            return
        }

        // Example: with the intro seen and no fingerprint lock, a client on server 5 with target 5
        // shows main, while target 7 falls through to the server list.
        if (clientHolder.client != null
                && clientHolder.client!!.server.id == targetServerId) {
            Timber.i("show main screen")
            view?.showMain()
            return
        }

        Timber.i("show servers")
        view?.showServers()
    }
}
