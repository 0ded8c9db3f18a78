/*
 * Keeps the audit screen's filters (domain, time window, event types, preset interval), mirrors
 * them to the view, and loads audit events through the client's statistics API. start applies the
 * stored preset, shows the type list and requests the host list. refresh builds a type query,
 * fetches events, drops nulls, inserts day header rows and hands the list to the view on the UI
 * thread. setFilterDomain, setFilterEventsTypes and setFilterTimeInterval only store values for
 * the next refresh, while setEventSorting calls refresh itself. If the statistics API is absent,
 * start and refresh log a warning and stop.
 */
package com.pelrafen.an3.screens.audit

import com.annimon.stream.Optional
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.api.common.ClientApi
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.FilterInterval
import com.pelrafen.an3.utils.FilterIntervalDecoder
import com.pelrafen.an3.utils.rx.observeOnUiThread

import java.util.ArrayList

import org.apache.commons.lang3.time.FastDateFormat

import com.pelrafen.an3.model.axxonnext.AuditEvent
import timber.log.Timber
import unnamed.ListResultConsumer2

class AuditPresenter(private val client: Client) :
    PresenterBase<AuditContract.View>(), AuditContract.Presenter {
    @JvmField var filterDomain: String = ""
    /**
     * One instance for the presenter's life: setters copy bounds into it rather than replacing it,
     * and this same object is passed to each audit request.
     */
    val filterByTime = TimeInterval.infinity()
    /**
     * A plain list, so adding a type twice keeps both entries, and remove takes out only the first
     * match.
     */
    var filterEventTypes: MutableList<AuditEventType> = ArrayList()
    private var filterInterval: FilterInterval = FilterInterval.LAST_1_HOUR

    val dateFormatDays: FastDateFormat = FastDateFormat.getInstance("dd")

    override fun addTypeFilter(eventType: AuditEventType) {
        filterEventTypes.add(eventType)
        // The view gets this same mutable list, so later changes here are visible through it.
        view?.setEventsTypes(filterEventTypes)
    }

    override fun delTypeFilter(eventType: AuditEventType) {
        filterEventTypes.remove(eventType)
        view?.setEventsTypes(filterEventTypes)
    }

    override fun onScrolled() {
        view?.showDate()
    }

    override fun onVisibleDatesChanged(firstItemTime: Long, lastItemTime: Long) {
        // Only the day of month is compared, e.g. the 3rd and the 4th give 3 and 4, so the view is
        // told the range spans more than one day.
        val first: Int = dateFormatDays.format(firstItemTime).toInt()
        val last: Int = dateFormatDays.format(lastItemTime).toInt()
        view?.setDate(firstItemTime, first == last)
    }

    override fun refresh() {
        val statisticsInterface = client.statistics()
        if (statisticsInterface.isPresent().not()) {
            Timber.w("server not support statictics")
            return
        }
        val statistics = statisticsInterface.get()
        Timber.d("audit list refresh")
        // no type filter selected means the whole range of event types
        val query = when {
             filterEventTypes.isNotEmpty() -> {
                filterEventTypes
                    .map { it.value }
                    .joinToString(",")
            }
             else -> "0-1000"
        }

        // Both the success and the error branch below turn the spinner off again.
        view?.setRefreshing(true)
        statistics.audit(filterDomain, filterByTime, query)
            .map { it.filterNotNull() }
            .map { insertDateHeaderItems(it) }
            .observeOnUiThread()
            .subscribe({
                view?.setItems(it)
                view?.setRefreshing(false)
            }, {
                view?.showMessage(it.localizedMessage)
                view?.setRefreshing(false)
            })
            .autodispose()
    }

    override fun setEventSorting(direction: Int) {
        // a negative direction keeps the bounds in order, otherwise they are swapped
        filterByTime.setUnadjusted(
            when {
                 // Each non-negative call swaps the bounds, so begin 100 and end 200 become (200,
                 // 100) and a second such call restores (100, 200).
                 direction < 0 -> filterByTime.begin
                 else -> filterByTime.end
            },
            when {
                 direction < 0 -> filterByTime.end
                 else -> filterByTime.begin
            }
        )
        // Sorting is the only filter change that reloads the list by itself.
        refresh()
    }

    /**
     * Puts a day separator row (eventType AuditContract.eventTypeHeader, the time of the day's
     * first event) before the first event of each day.
     */
    private fun insertDateHeaderItems(events: List<AuditEvent>): List<AuditEvent> {
        val result = mutableListOf<AuditEvent>()
        var lastDay = ""
        events.forEach { event ->
            val day = AuditContract.dateFormatDayMonth.format(event.time.dateUtc)
            // Only the previous event's day is compared, so a list ordered A, B, A gets three
            // headers.
            if (day != lastDay) {
                lastDay = day
                result += AuditEvent().apply {
                    eventType = AuditContract.eventTypeHeader
                    timestamp = event.timestamp
                }
            }
            result += event
        }
        return result
    }

    override fun setFilterDomain(domainName: String) {
        filterDomain = domainName
    }

    override fun setFilterEventsTypes(list: List<AuditEventType>) {
        filterEventTypes.clear()
        filterEventTypes.addAll(list)
    }

    override fun setFilterInterval(interval: FilterInterval) {
        filterInterval = interval
        val timeInterval = FilterIntervalDecoder.decode(interval)
        view?.showFilterInterval(interval)
        // An empty decoded interval still stores the preset and updates the label, but leaves
        // filterByTime and the view's time interval unchanged.
        if (timeInterval.isEmpty().not()) {
            setFilterTimeInterval(timeInterval)
            view?.setTimeInterval(timeInterval)
        }
    }

    override fun setFilterTimeInterval(interval: TimeInterval) {
        filterByTime.set(interval)
    }

    override fun start() {
        super.start()
        // Re-applying the preset on each start overwrites any custom begin or end with the preset
        // window, unless that window decodes as empty.
        setFilterInterval(filterInterval)
        view?.setEventsTypes(filterEventTypes)
        val statisticsInterface: Optional<ClientApi.Statistics> = client.statistics()
        if (statisticsInterface.isPresent().not()) {
            Timber.w("server not support statictics")
            return
        }
        // Empty host lists are filtered out, so the consumer is called only with at least one
        // host.
        statisticsInterface.get().hosts()
            .filter { it.isNotEmpty() }
            .observeOnUiThread()
            .subscribe(ListResultConsumer2(this, 1), {
                Timber.w(it, "can't load domains")
            }).autodispose()
    }
}
