/*
 * Acts as an Rx mapping function whose behaviour depends on the mode given at construction, with
 * owner and extra cast to that mode's types. Mode 0 turns each tick into a Single that fetches
 * hardware statistics and then webserver statistics, hands each to the status presenter on the UI
 * thread, and collects one mapped entry per request, with false for a failed one. Any other mode
 * builds, configures and starts an alarm events updater for the input client, filtered by the
 * sources and event types stored in that server's settings.
 */
package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.api.common.ClientApi
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.model.ServerSetting
import com.pelrafen.an3.model.axxonnext.WebserverStatistic
import com.pelrafen.an3.model.intellect.IntellectEventType
import com.pelrafen.an3.screens.status.StatusPresenter
import com.pelrafen.an3.utils.AxxonNextEventSmartType
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.periodic_updater.AlarmEventsUpdater
import com.pelrafen.an3.utils.periodic_updater.EventUpdaterService
import com.pelrafen.an3.utils.rx.observeOnUiThread

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

import java.util.Objects

// mode 0 loads status statistics; any other mode starts alarm event updates for a server
class ModalServerFunction(private val owner: Any?, private val extra: Any?, private val mode: Int) : Function<Any, Any> {
    /**
     * Casts throw ClassCastException when owner, extra or input don't match the types the mode
     * expects.
     */
    override fun apply(input: Any): Any {
        return when (mode) {
            0 -> {
                val presenter = owner as StatusPresenter
                val api = extra as ClientApi.Statistics
                val tick = input as Long

                Objects.requireNonNull(presenter)

                // Each hardware item is expanded to an Observable by HostStatusFunction and all
                // emissions are gathered into one list; errors are logged but still propagate.
                val hardwareRequest = api.hardware()
                    .flatMap { HostStatusFunction(api).apply(it) as Observable<*> }
                    .toList()
                    .doOnError(ThrowableConsumers.HARDWARE_ERROR)

                // A hardware failure becomes false here, so the concat below still goes on to the
                // webserver request.
                val hardwareResult = hardwareRequest.observeOnUiThread()
                    .doOnSuccess(StatusHandlerConsumer(presenter, 5))
                    .map(SnapshotFlatMapper.mapper)
                    .onErrorReturnItem(false)

                // Single.concat subscribes to this only after the hardware Single finishes, so the
                // two run one after another.
                val webserverRequest: Single<WebserverStatistic> = api.webserver()
                    .doOnError(ThrowableConsumers.WEBSERVER_ERROR)

                // Result is a Single of a two-item list, hardware entry first.
                Single.concat(
                    hardwareResult,
                    webserverRequest.observeOnUiThread()
                        .doOnSuccess(ConsumerDispatcher(presenter, 2))
                        .doOnSuccess(StatusUpdateConsumer2(presenter, 1))
                        .map(SnapshotFlatMapper.mapper)
                        .onErrorReturnItem(false)
                ).toList()
            }

            else -> {
                val service = owner as EventUpdaterService
                val server = extra as Server
                val client = input as Client

                val companion = EventUpdaterService.Companion
                Objects.requireNonNull(service)

                // Each call builds a fresh updater configured from the service and this client.
                val updater = AlarmEventsUpdater()
                updater.eventsSource = EventLoader(client)
                // Preference is in seconds; e.g. 30 becomes 30000 ms, computed as Long because of
                // the 1000L literal.
                updater.periodMs = service.prefs.eventsUpdatesPeriodSec * 1000L
                updater.listener = service.updaterListener

                val db = service.db
                // Settings are looked up by the client's server id, not by the extra server.
                val serverId = client.server.id.toLong()
                val serverSetting: ServerSetting = db.getServerSetting(serverId)

                val eventFilterSourceIds = serverSetting.getEventFilterSourceIds()
                updater.filterBySources = eventFilterSourceIds

                // Stored indexes become Int so they can be compared with positions in the type
                // lists below.
                val filterTypeIndexes = serverSetting.eventFilterTypeIndexes.map { it.toInt() }

                // Keeps names of types whose position is among the stored indexes; e.g. indexes
                // [0, 2] keep the first and third. Indexes past the end match nothing.
                val filterNames = when (server.kind) {
                    ServerKind.Intellect -> IntellectEventType.values()
                        .filterIndexed { index, _ -> index in filterTypeIndexes }
                        .map { it.name }

                    // Here an index selects a whole container, and every event type in it
                    // contributes its name.
                    ServerKind.AxxonNext -> {
                        AxxonNextEventSmartType(service).containers
                            .filterIndexed { index, _ -> index in filterTypeIndexes }
                            .map { it.eventTypes }
                            .flatten()
                            .map { it.name }
                    }

                    else -> {
                        // Other server kinds get an empty type filter.
                        listOf()
                    }
                }
                updater.filterByTypes = filterNames

                // start() runs only after every field is set, and its return value becomes apply's
                // result.
                updater.timeSyncSource = client.configuration().serverTime()
                updater.start()
            }
        }
    }
}
