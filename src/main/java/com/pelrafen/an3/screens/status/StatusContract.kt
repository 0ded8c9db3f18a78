/*
 * Defines the status screen's two sides. The presenter takes the user's push actions, the camera
 * details request and disconnecting. The view receives the server's common data, statistics,
 * camera counts, domain hosts, licenses, push state and push errors to show.
 */
package com.pelrafen.an3.screens.status

import com.pelrafen.an3.model.CameraStateItem
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.axxonnext.HardwareStatistic
import com.pelrafen.an3.model.axxonnext.HostParams
import com.pelrafen.an3.model.axxonnext.ServerVersion
import com.pelrafen.an3.model.axxonnext.WebserverStatistic
import com.pelrafen.an3.model.axxonnext.cloud.KeysResponse
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView

interface StatusContract {

    interface Presenter : MvpPresenter<View> {
        /**
         * Null is the default, and the presenter passes the id unchanged to the push manager.
         */
        fun pushClear(eventId: String? = null)
        fun pushSnooze(from: Long, to: Long)
        fun pushTest()
        fun checkSubscryption()
        fun changePushSubscribtionState(newState: Boolean)
        fun onCamerasStateDetails()
        fun disconnect()
    }

    interface View : MvpView {
        fun setUpdating(isRefreshing: Boolean)
        fun showCameraStates(online: Int, all: Int)
        fun showTime(now: Long, uptime: Long)
        fun showCommon(server: Server, version: ServerVersion?)
        fun showWebserver(stat: WebserverStatistic)
        fun showPushSubscryptionState(isSubscribed: Boolean)
        fun setDomains(list: List<Host>)
        fun showCamerasStateDetails(states: List<CameraStateItem>)
        fun showCammeta(domainId: Long)
        fun setLicenses(list: List<KeysResponse.License>)
        fun close()
        fun onPushError(errorType: PushError)
    }

    /**
     * One value per push request kind, so the view can tell which request failed; StatusPresenter
     * never reports TEST for its silent subscription check.
     */
    enum class PushError {
        SUBSCRIBE, UNSUBSCRIBE, SNOOZE, CLEAR, TEST
    }

    /**
     * Pairs a host's hardware statistic with its parameters, which may be absent.
     */
    data class Host(
        val hardwareStatistic: HardwareStatistic,
        val hostParams: HostParams? = null
    )
}
