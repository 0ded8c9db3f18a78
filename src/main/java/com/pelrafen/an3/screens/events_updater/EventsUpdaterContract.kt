/*
 * Declares the two sides of the event-updater settings screen: the presenter handles user requests
 * and the view shows values, pickers and a waiter. For each setting, a presenter selection method
 * asks the view to open a picker through the matching choose method, and the matching set method
 * applies a chosen value.
 */
package com.pelrafen.an3.screens.events_updater

import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView
import com.pelrafen.an3.screens.IModalView
import com.pelrafen.an3.utils.AxxonNextEventSmartType

interface EventsUpdaterContract {
    interface Presenter : MvpPresenter<View> {

        fun intervalSelection()

        fun eventTypesSelection()

        fun sourcesSelection()

        fun serverSelection()

        fun setInterval(value: Int)

        fun setServer(server: Server?)

        /**
         * Takes camera ids, while chooseSources marks the selection by list positions.
         */
        fun setFilterBySources(cameraIds: List<String>)

        /**
         * Values are event type indexes, which the presenter stores as strings in the server
         * setting.
         */
        fun setFilterByTypes(eventTypes: List<Int>)
    }

    interface View : MvpView, IModalView {
        fun showInterval(value: Int)
        fun showServerName(name: String?)
        fun chooseUpdateInterval(interval: Int)
        fun hideWaiter()
        fun showWaiter()
        fun chooseEventTypes(serverKind: ServerKind, selected: List<Int>)
        /**
         * Selected holds positions into the given cameras list, not camera ids.
         */
        fun chooseSources(cameras: List<Camera>, selected: List<Int>)
        /**
         * The count is the number of stored filter entries, not the filter values themselves.
         */
        fun showFiltersBySources(count: Int)
        fun showFiltersByTypes(count: Int)
        fun chooseServer(servers: List<Server>)
        fun serviceStarted(isStarted: Boolean)
        val axxonNextEventSmartType: AxxonNextEventSmartType
        fun setFilterByTypeVisibility(isVisible: Boolean)
    }
}
