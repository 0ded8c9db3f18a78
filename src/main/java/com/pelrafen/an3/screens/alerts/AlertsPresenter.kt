/*
 * Drives an alerts list screen. On start it binds an adapter and subscribes to the live event
 * stream of every configured camera, putting each incoming Alert at the top of the list. Then, if
 * the client offers an alerts service, it loads the active alerts and one archive page and appends
 * them. Both sources write to the shared events list on the UI thread and hand the whole list to
 * the adapter after each change. The display appearance is restored from prefs by ordinal, applied
 * on attach and saved back through saveAppearance.
 */
package com.pelrafen.an3.screens.alerts

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.api.util.StringUtils
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.model.axxonnext.AxxonNextEventType
import com.pelrafen.an3.model.axxonnext.alerts.Alert
import com.pelrafen.an3.model.axxonnext.alerts.AlertStateWS
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.EventsHelper
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.rx.observeOnUiThread

import io.reactivex.rxjava3.core.Observable

import java.util.ArrayList
import java.util.Date

import timber.log.Timber

class AlertsPresenter(val client: Client, val prefs: Prefs)
    : PresenterBase<AlertsContract.View>(), AlertsContract.Presenter {
    val adapter: AlertsAdapter = AlertsAdapter(this)

    /**
     * Shared by the live stream and the initial load; newest live alerts go in at index 0, loaded
     * ones at the end.
     */
    var events: MutableList<AlarmEvent> = ArrayList()

    /**
     * The stored ordinal indexes the Appearance enum, so it must stay in step with the value
     * written by saveAppearance.
     */
    private var appearance: EventsHelper.Appearance = EventsHelper.Appearance.values()[prefs.alarmEventsAppearance]

    override fun detachView() {
        // Unbinds the adapter while the view reference is still held, before the base class
        // detaches it.
        view?.setAdapter(null)
        super.detachView()
    }

    override fun attachView(mvpView: AlertsContract.View) {
        super.attachView(mvpView)
        adapter.setAppearance(appearance)
        view?.setCurrentAppearance(appearance)
    }

    /**
     * spanCount is passed to the view only here; attachView restores the appearance without one.
     */
    override fun onAppearanceChanged(appearance: EventsHelper.Appearance, spanCount: Int) {
        Timber.d("event list appearance changed to $appearance")
        this.appearance = appearance
        adapter.setAppearance(appearance)
        view?.setCurrentAppearance(appearance, spanCount)
    }

    override fun onItemClick(event: AlarmEvent?) {
        if (event != null) {
            view?.showEventDetails(event)
        }
    }

    override fun saveAppearance() {
        prefs.alarmEventsAppearance = appearance.ordinal
    }

    override fun start() {
        view?.setAdapter(adapter)

        // live alerts of all configured cameras
        val operation = client.configuration().cameras()
                .map { it.id }
                .toList()
                .toFlowable()
                .flatMap { cameraIds -> client.events().eventsStream(cameraIds) }
                .filter { it is AlertStateWS || it is Alert }

        // Stream alerts are turned into AlarmEvents and put first; AlertStateWS items pass the
        // filter but are ignored here.
        autodispose(operation.observeOnUiThread().subscribe({ item ->
            if (item is Alert) {
                val alarmEvent = toAlarmEvent(item)
                events.add(0, alarmEvent)
                adapter.setItems(events)
            }
        }, { throwable ->
            Timber.e(throwable, "error while processing alerts stream")
        }))

        // Without an alerts service only the live stream runs.
        val alerts = if (client.alerts().isPresent) client.alerts().get() else return

        events.clear()

        val now = Date().time
        // 60 * 100 * 60 * 1000 = 360,000,000 ms, so the window covers the last 100 hours.
        val startTime = now - 60 * 100 * 60 * 1000L
        val endTime = now

        val disposable = Observable.merge(
                // load active alerts
                alerts.batchGetActiveAlerts()
                        .doOnSuccess { result -> Timber.d("batch get alerts on logined callback: %s", result) }
                        .doOnError { error -> Timber.e("Error: %s", error.message) }
                        .map { activeAlerts -> activeAlerts.map { toAlarmEvent(it) } }
                        .onErrorReturn { throwable ->
                            Timber.e(throwable, "throwable onError")
                            // A failed active-alerts request becomes an empty list, so the merge
                            // still delivers the archive result.
                            emptyList()
                        }
                        .toObservable(),
                // load alerts archive
                alerts.alerts("", endTime, startTime, 0, 50)
                        .doOnSuccess { result -> Timber.d("get alerts archive callback: %s", result) }
                        .doOnError { error -> Timber.e("Error: %s", error.message) }
                        .onErrorReturn { throwable ->
                            Timber.e(throwable, "throwable onError")
                            // The same fallback for the archive request keeps the active alerts
                            // from being lost.
                            emptyList()
                        }
                        .toObservable()).observeOnUiThread()
                .subscribe({ alarmEvents ->
                    Timber.d("alertsPresenter: %s", alarmEvents)
                    // Merge emits the two lists in whichever order the requests finish, so their
                    // order in the list is not fixed.
                    events.addAll(alarmEvents)
                    adapter.setItems(events)
                }) { throwable ->
                    Timber.e(throwable, "error loading active and archived alerts")
                }

        autodispose(disposable)
    }

    fun toAlarmEvent(alert: Alert): AlarmEvent {
        val alarmEvent = AlarmEvent()
        // The numeric id comes from the string id's hash, which gives the same number for the same
        // alert every time.
        alarmEvent._id = alert.id().hashCode().toLong()
        alarmEvent.alertId = alert.id()
        alarmEvent.dateUtc = alert.time()
        // sourceId and entityId both hold the camera id with hosts trimmed; the name lookup below
        // uses that trimmed form.
        alarmEvent.entityId = StringUtils.trimHosts(alert.cameraId())
        alarmEvent.serverId = client.server.id
        alarmEvent.type = AxxonNextEventType.alert.name
        alarmEvent.sourceId = StringUtils.trimHosts(alert.cameraId())
        alarmEvent.title = alert.type
        alarmEvent.description = alert.description()
        alarmEvent.alertState = alert.state()
        val configuration = client.configuration()
        alarmEvent.entityName = configuration.getNameById(alarmEvent.sourceId)
        return alarmEvent
    }
}
