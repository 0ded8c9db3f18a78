/*
 * Defines the MVP contract for the server list screen. The presenter handles the server list,
 * search, connecting, local status checks and cloud auth, and reports back through the View
 * callbacks.
 */
package com.pelrafen.an3.screens.servers

import android.graphics.Bitmap
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView
import com.pelrafen.an3.mvp.Searchable
import io.reactivex.rxjava3.core.Completable

interface ServersContract {

    interface View: MvpView {
        fun requestServersFromOldApp()

        fun showServers(servers: List<Server>)

        /**
         * The presenter sends an empty camera list while a check is pending or has failed, and the
         * camera list once a check succeeds.
         */
        fun updateServerItem(server: Server, cameras: List<Camera>)

        /**
         * The presenter follows the redirect only after this Completable completes; an error from
         * it fails the connection attempt.
         */
        fun showRedirectConfirmation(serverName: String, newUrl: String): Completable

        /**
         * During connect this comes first, followed by either onConnectionSuccess or
         * onConnectionFailed.
         */
        fun onConnectionProgress(serverName: String)

        fun onConnectionSuccess(serverName: String)

        fun onConnectionFailed(error: Throwable)

        fun setCloudAuthStatus(authorized: Boolean)

        fun setCloudAccountAvatar(avatar: Bitmap)

        /**
         * The presenter sends an empty string when no branch name should be shown.
         */
        fun showBranchName(name: String)

        fun cancelWaiter()

        fun setCloudEnabled(isVisible: Boolean)
    }

    @Suppress("TooManyFunctions")
    interface Presenter: MvpPresenter<View>, Searchable {

        fun updateServersList()

        fun addServer(url: String)

        fun connect(serverId: Long)

        /**
         * Takes effect only when autoconnect is enabled in prefs.
         */
        fun connectToLastServer()

        fun refreshCloudServers()

        fun cancelConnection()

        fun retryConnection()

        fun checkLocalServersStatus()

        fun checkCloudAuth()

        /**
         * Null when the shown list needs no change; closing the search returns the full list.
         */
        fun searchState(isActive: Boolean): List<Server>?
    }
}
