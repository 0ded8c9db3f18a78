/*
 * Declares the MVP pair for the main screen. The presenter drives the view through its show,
 * set-visible, close and restoreLastFragment calls, while the view forwards disconnect,
 * reconnection and camera requests to the presenter.
 */
package com.pelrafen.an3.screens.main_activity

import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView
import com.pelrafen.an3.utils.rxEvents.ShowMapEvent

interface MainScreenContract {

    interface View : MvpView {
        fun close()

        /**
         * Callers that have no ShowMapEvent can omit it and get null.
         */
        fun showMaps(event: ShowMapEvent?=null)

        fun showEvents()

        fun showActions()

        fun showMore()

        fun showAlerts()

        fun showCameras()

        fun showStatistics()

        fun showFaceDB()

        fun showAudit()

        fun showScanner()

        fun showApiTest()

        /**
         * MainPresenter.start sets this flag and the three below it together, from the current
         * client and server.
         */
        fun setPersonsDbFeaturesVisible(isVisible: Boolean)

        fun setAuditVisible(isVisible: Boolean)

        fun setAlertsVisible(isVisible: Boolean)

        fun setBarcodeScannerVisible(isVisible: Boolean)

        /**
         * Called by MainPresenter after each successful reconnection in restoreConnectionTo.
         */
        fun restoreLastFragment()
    }

    interface Presenter : MvpPresenter<View> {

        fun disconnect()

        fun restoreConnectionTo(serverId: Long)

        /**
         * A positive notificationId also marks that push notification consumed, and time is only
         * used when the camera is found in the configuration.
         */
        fun showCamera(notificationId: Long, cameraId: String, time: Long)
    }

}
