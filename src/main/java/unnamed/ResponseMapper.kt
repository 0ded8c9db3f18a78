/*
 * Provides RxJava mapping for several event screens, picking the conversion by the owner code and
 * casting kind to the matching type. Code 2 resolves the camera for a detail event on a given
 * client. Code 1 inserts day header rows into an audit list. Code 0 converts an alarm list into
 * AlarmEvent objects. Any other code hands a SearchEvent to the events presenter.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextAlerts
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.api.util.StringUtils
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.model.axxonnext.AuditEvent
import com.pelrafen.an3.model.axxonnext.AxxonNextAlarmEvent
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.model.axxonnext.AxxonNextEventType
import com.pelrafen.an3.model.axxonnext.SearchEvent
import com.pelrafen.an3.model.axxonnext.alerts.AlertState
import com.pelrafen.an3.model.axxonnext.alerts.State
import com.pelrafen.an3.screens.audit.AuditContract
import com.pelrafen.an3.screens.audit.AuditPresenter
import com.pelrafen.an3.screens.event_detail.EventsDetailPresenter
import com.pelrafen.an3.screens.events.EventsPresenter
import io.reactivex.rxjava3.functions.Function
import java.text.ParseException

class ResponseMapper(@JvmField val kind: Any, @JvmField val owner: Int) : Function<Any, Any> {

    override fun apply(o: Any): Any {
        return when (owner) {
            2 -> {
                val this_ = kind as EventsDetailPresenter
                val client = o as Client
                val cameraId = StringUtils.trimHosts(this_.event.entityId)
                // Looks up the camera by the event's entity id with hosts trimmed. Errors go to
                // EntityResultConsumer and are then replaced by a pair of the client and null, so
                // the stream still emits one item.
                client.configuration()
                    .cameraById(cameraId)
                    .doOnError(EntityResultConsumer(cameraId, 1))
                    .map(ClientCameraMapper(client))
                    .onErrorReturnItem(Pair(client, null))
            }
            1 -> {
                val auditPresenter = kind as AuditPresenter
                @Suppress("UNCHECKED_CAST")
                val list = o as List<AuditEvent>
                val collection = ArrayList<AuditEvent>()
                // Starts at 0 so that the first event only sets the current day and gets no
                // header. Each later event whose day differs gets a header before it. For days 5,
                // 5, 6 the result is event, event, header, event.
                var lastDay = 0
                for (auditEvent in list) {
                    val dayText = auditPresenter.dateFormatDays.format(auditEvent.time.dateUtc)
                    // toInt throws NumberFormatException if the formatted day text is not a plain
                    // integer.
                    val day = dayText.toInt()
                    if (day != lastDay) {
                        val countPrevious = lastDay
                        // header row separating events of different days
                        val ae = AuditEvent()
                        // The header copies the timestamp of the first event of the new day.
                        ae.timestamp = auditEvent.timestamp
                        ae.eventType = AuditContract.eventTypeHeader
                        if (countPrevious > 0) {
                            collection.add(ae)
                        }
                        lastDay = day
                    }
                    collection.add(auditEvent)
                }
                collection
            }
            0 -> {
                val this_ = kind as AxxonNextAlerts
                val list = o as AxxonNextAlarmEvent.List
                list.events.map { alarmEvent ->
                    val event = AlarmEvent()
                    event.alertId = alarmEvent.id()
                    event.entityId = StringUtils.trimHosts(alarmEvent.zone)
                    event.sourceId = event.entityId
                    event.serverId = this_.server.id
                    event.description = alarmEvent.detectorName
                    // Uses the name of the first configured camera accepted by
                    // AlarmCameraPredicate, or the alarm's zone if none matches. blockingFirst
                    // blocks the calling thread until an item arrives or the stream completes.
                    event.entityName = this_.configuration.cameras()
                        .filter(AlarmCameraPredicate(alarmEvent))
                        .map(MappingFunction2.cameraName)
                        .blockingFirst(alarmEvent.zone) as String
                    // The title and type come from the user-alert reason if present, otherwise
                    // from a non-empty alarm type. Failing both, the title is the initiator and
                    // the type is null.
                    val userEvent = AxxonNextAlarmEvent.EventReason.userAlert
                    if (alarmEvent.reasons.contains(userEvent.name)) {
                        event.title = userEvent.name
                        event.type = AxxonNextEventType.userAlert.name
                    } else if (alarmEvent.type.length > 0) {
                        event.title = alarmEvent.type
                        event.type = alarmEvent.type
                    } else {
                        event.title = alarmEvent.initiator
                        event.type = null
                    }
                    val alertState = AlertState()
                    alertState.message = alarmEvent.reaction.message
                    alertState.name = event.entityId
                    alertState.reviewer = alarmEvent.reaction.user
                    alertState.severity = alarmEvent.reaction.severity
                    // Every converted alert is set to closed, whatever its reaction.
                    alertState.state = State.closed
                    event.alertState = alertState
                    try {
                        val time = AxxonNextDateTime(alarmEvent.raisedAt)
                        event.dateUtc = time.dateUtc
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        val time = AxxonNextDateTime.nowUtc()
                        event.dateUtc = time.dateUtc
                        event.description = "invalid event date"
                    }
                    event
                }
            }
            else -> {
                // The conversion is left entirely to EventsPresenter.toAlarmEvent.
                val this_ = kind as EventsPresenter
                val searchEvent = o as SearchEvent
                this_.toAlarmEvent(searchEvent)
            }
        }
    }
}
