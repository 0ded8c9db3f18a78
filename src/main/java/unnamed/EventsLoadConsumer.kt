/*
 * Takes one loaded page of alarm events, logs it, inserts day-header items, tags the events with
 * the current server id and passes the list and the next page key to the paging callback. The data
 * source's loadCount carries the last day number from one page to the next, so pages must arrive
 * in order.
 */
package unnamed

import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.screens.events.EventsPresenter
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber
import java.util.Date

class EventsLoadConsumer(
    private val pageSize: Int,
    private val callback: (List<AlarmEvent>, Long?) -> Unit,
    private val presenter: EventsPresenter,
    private val dataSource: EventsPresenter.EventsDataSource,
) : Consumer<List<AlarmEvent>> {

    override fun accept(events: List<AlarmEvent>) {
        var nextPageKey: Long? = null
        if (!events.isEmpty()) {
            // The last event's timestamp becomes the key for the following page; an empty page
            // passes null.
            nextPageKey = events.last().dateUtc
        }

        var log = "loaded "
        log += events.size
        log += " events of "
        log += this.pageSize
        log += ". nextPageKey="
        // A null key is logged as the epoch date.
        log += Date(nextPageKey ?: 0L)
        Timber.d(log)

        // a header item is inserted whenever the day changes
        val alarmEvents: MutableList<AlarmEvent> = mutableListOf()
        events.forEach { event ->
            val day = this.presenter.dateFormatDays.format(event.dateUtc).toInt()

            // loadCount holds the last day number seen, and 0 means none yet, so the first group
            // gets no header. For example, days 5, 5, 6 give event, event, header, event.
            if (day != this.dataSource.loadCount) {
                val alarmEvent = AlarmEvent()
                alarmEvent.dateUtc = event.dateUtc
                alarmEvent.type = "eventsListTimeHeader"
                if (this.dataSource.loadCount > 0) {
                    alarmEvents.add(alarmEvent)
                }
                this.dataSource.loadCount = day
            }

            alarmEvents.add(event)
        }

        // Only the original events are tagged; the inserted headers are not.
        events.forEach { alarmEvent: AlarmEvent ->
            alarmEvent.serverId = this.presenter.client.server.id
        }

        this.callback.invoke(alarmEvents, nextPageKey)
    }
}
