/*
 * Defines what the audit screen's view and presenter promise each other. The presenter takes user
 * input: filter interval, sort direction, domain, time interval, event-type filters, refresh,
 * scrolling and the range of dates in view. In return it pushes events, type and domain lists,
 * dates, the refreshing state and messages to the view.
 */
package com.pelrafen.an3.screens.audit

import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.model.axxonnext.AuditEvent
import com.pelrafen.an3.mvp.MvpPresenter
import com.pelrafen.an3.mvp.MvpView
import com.pelrafen.an3.utils.FilterInterval
import org.apache.commons.lang3.time.FastDateFormat

interface AuditContract {

    companion object {
        /**
         * FastDateFormat is thread-safe, so this single shared instance can be used from any
         * caller. Its "dd MMMM" pattern gives a two-digit day and the full month name, such as "05
         * March".
         */
        val dateFormatDayMonth: FastDateFormat = FastDateFormat.getInstance("dd MMMM")

        /**
         * The value -42 equals no AuditEventType.value, since those run from -1 to 71.
         */
        val eventTypeHeader: Int = -42
    }

    interface View : MvpView {
        fun setItems(items: List<AuditEvent>)

        fun setEventsTypes(types: List<AuditEventType>)

        fun showDate()

        fun setDate(time: Long, isVisible: Boolean)

        fun showFilterInterval(interval: FilterInterval)

        fun setRefreshing(isRefreshing: Boolean)

        fun setDomains(types: List<String>)

        fun setTimeInterval(interval: TimeInterval)

        fun showMessage(message: String?)
    }

    interface Presenter : MvpPresenter<View> {

        fun setFilterInterval(interval: FilterInterval)

        fun setEventSorting(direction: Int)

        fun setFilterDomain(domainName: String)

        fun setFilterTimeInterval(interval: TimeInterval)

        fun refresh()

        fun onScrolled()

        fun delTypeFilter(index: AuditEventType)

        fun addTypeFilter(index: AuditEventType)

        fun setFilterEventsTypes(list: List<AuditEventType>)

        fun onVisibleDatesChanged(firstItemTime: Long, lastItemTime: Long)
    }
}
