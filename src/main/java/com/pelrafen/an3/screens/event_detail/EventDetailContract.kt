package com.pelrafen.an3.screens.event_detail

import android.graphics.Bitmap
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.model.axxonnext.alerts.AlertState
import com.pelrafen.an3.model.axxonnext.alerts.Severity
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView

/**
 * One event shown either as the detail screen or as a row of an events list; both views share the
 * presenter, which loads the event's server and alert state.
 */
interface EventDetailContract {

    /**
     * Where an event can lead: its camera live or in the archive, its place on a plan or geo map,
     * a face search with its image, or sharing the image.
     */
    enum class Action { Live, Archive, Plan, GeoMap, Face, ShareImage }

    interface View : MvpView {

        /**
         * What the view can show; reviewAlerts lets the presenter cancel a started review when
         * it stops, gotoButtons that it offers the go-to actions, sheduleAlerts that it begins the
         * review of an alert waiting for a reaction as it opens and follows its state on the events
         * stream.
         */
        data class Capabilities(
            val requireImage: Boolean,
            val playOnLive: Boolean,
            val playOnArchive: Boolean,
            val fetchContext: Boolean,
            val reviewAlerts: Boolean = true,
            val gotoButtons: Boolean = true,
            val sheduleAlerts: Boolean = false
        )

        /**
         * By default, review and go-to buttons are on and scheduled alerts are off; a view that
         * sets only the first four flags gets these.
         */
        val capabilities: Capabilities

        val height: Int

        fun close()

        fun onAlertReviewError()

        fun onAlertReviewed()

        /**
         * isReviewer: the alert is under review by this user, who may react to it; closed: the
         * review has a result to show.
         */
        fun setAlertState(alertState: AlertState?, isReviewer: Boolean, closed: Boolean)

        fun setImage(b: Bitmap?)

        fun onLoadingStarted()

        fun onLoadingFailed()

        fun setTitles(event: AlarmEvent, serverKind: ServerKind)

        fun setTime(value: String)

        fun showAction(what: Action, isAvailable: Boolean)

        fun hideAllActions()
    }

    interface Presenter : MvpPresenter<View> {

        /**
         * showCameraName defaults to true, so callers that omit it keep the camera name.
         */
        fun init(alarmEvent: AlarmEvent, showCameraName: Boolean = true)

        fun execAction(where: Action)

        /**
         * message defaults to empty, so a severity can be sent without a comment.
         */
        fun completeAlert(severity: Severity, message: String = "")
    }
}
