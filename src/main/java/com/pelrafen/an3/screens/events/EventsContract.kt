/*
 * Defines the two halves of the events screen. The View is what the presenter drives to show
 * dates, filters, sorting, appearance and the new-events badge. The Presenter receives filter
 * choices, refreshes and appearance changes. EventsAdapter calls onScrolled, onVisibleDatesChanged
 * and onItemClick as the list scrolls and is tapped, while the filter selector classes call the
 * setFilter methods from dialog and picker callbacks.
 */
package com.pelrafen.an3.screens.events

import android.graphics.Bitmap
import android.graphics.Point
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.model.axxonnext.EventKind
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView
import com.pelrafen.an3.utils.AxxonNextEventSmartType
import com.pelrafen.an3.utils.EventsHelper
import com.pelrafen.an3.utils.FilterInterval

interface EventsContract {
    interface View : MvpView {
        fun getAxxonNextEventSmartType(): AxxonNextEventSmartType

        fun setAdapter(adapter: EventsAdapter?)

        fun setDate(date: Long, isFilterTimeRight: Boolean)

        fun setEventKind(eventKind: EventKind)

        fun setEventKindChooserVisible(visible: Boolean)

        fun setEventSortingChooserVisible(visible: Boolean)

        fun showDate()

        fun setRefreshing(refreshing: Boolean)

        /**
         * Every argument has a default, so a caller passes only the parts of the filter summary it
         * has.
         */
        fun setFilterBrief(interval: FilterInterval? = null, timeFrom: Long = 0L, timeTo: Long = 0L,
                           cameraName: String = "", typeName: String = "")

        fun showFilterInterval(interval: FilterInterval)
        fun showFilterTimeFrom(timeUtc: Long)
        fun showFilterTimeTo(endTime: Long)
        fun showEventSorting(sorting: Int)

        fun setCurrentAppearance(appearance: EventsHelper.Appearance, tileWidth: Int = 0)

        fun fillFiltersOfSources(sourceList: List<Camera>)
        fun fillFiltersOfTypes(typeList: List<AxxonNextEventSmartType.Container>)

        fun hideHasNewEvents()
        fun showHasNewEvents(count: Int)
        fun showFiltersNotSet()
        fun translateAlarmEventTitle(serverKind: ServerKind, eventKind: String): String
    }

    interface Presenter : MvpPresenter<View> {
        fun setEventKind(eventKind: EventKind)
        /** The kind chosen on the view; the view's own echo of the kind it shows changes nothing. */
        fun onEventKindChanged(eventKind: EventKind)

        fun applyFilters()
        fun setFilterInterval(interval: FilterInterval)
        fun setFilterByTimeFrom(startTime: Long = 0L)
        fun setFilterByTimeTo(endTime: Long = 0L)
        /**
         * FilterBySourceSelector passes an empty id when the picked position has no camera, and it
         * leaves customize false.
         */
        fun setFilterBySource(cameraId: String, customize: Boolean = false)
        fun setFilterByType(typeId: Int = 0)
        fun refresh()

        fun setEventSorting(sorting: Int)

        fun onAppearanceChanged(appearance: EventsHelper.Appearance, tileWidth: Int = 0)
        fun saveAppearance()

        fun setFaceImage(image: Bitmap?)
        fun onScrolled()
        fun onVisibleDatesChanged(firstVisible: Long, lastVisible: Long)
        /**
         * Both arguments are nullable; EventsAdapter passes the center of the tapped row's content
         * together with its event.
         */
        fun onItemClick(itemPosition: Point?, alarm: AlarmEvent?)
    }
}
