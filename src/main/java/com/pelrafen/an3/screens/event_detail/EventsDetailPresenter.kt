package com.pelrafen.an3.screens.event_detail

import android.graphics.Bitmap

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.api.common.IClientBuilder
import com.pelrafen.an3.api.common.ThresholdLevel
import com.pelrafen.an3.media.players.Player
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.model.axxonnext.alerts.AlertStateRest
import com.pelrafen.an3.model.axxonnext.alerts.EReviewerType
import com.pelrafen.an3.model.axxonnext.alerts.ESeverity
import com.pelrafen.an3.model.axxonnext.alerts.EState
import com.pelrafen.an3.model.axxonnext.alerts.Severity
import com.pelrafen.an3.model.axxonnext.alerts.State
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.screens.maps.MapsContract
import com.pelrafen.an3.utils.BitmapUtils
import com.pelrafen.an3.utils.ImageCache.SnapshotCache
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.observeOnUiThread
import com.pelrafen.an3.utils.rx.rxBus.RxBus
import com.pelrafen.an3.utils.rxEvents.FaceImageEvent
import com.pelrafen.an3.utils.rxEvents.ShowCameraEvent
import com.pelrafen.an3.utils.rxEvents.ShowMapEvent

import io.reactivex.rxjava3.core.Single

import timber.log.Timber
import unnamed.ArchiveIntervalsHandler
import unnamed.EventStateConsumer
import unnamed.MultiCaseConsumer
import unnamed.MultiCaseLoadConsumer
import unnamed.ResponseMapper
import unnamed.SwitchConsumer

class EventsDetailPresenter(
    private val clientBuilder: IClientBuilder,
    private val rxBus: RxBus,
    val snapshotCache: SnapshotCache,
    private val db: IDb,
) : PresenterBase<EventDetailContract.View>(), EventDetailContract.Presenter {

    lateinit var client: Client
    lateinit var event: AlarmEvent
    /**
     * A 1x1 placeholder that nothing here replaces, so the Face action cuts from this bitmap.
     */
    var faceBitmap: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    var alertStarted: Boolean = false

    /** Set while a review of the alert is being sent; cleared once it is completed. */
    var reviewInProgress: Boolean = false

    private var showCameraName: Boolean = true

    override fun init(alarmEvent: AlarmEvent, showCameraName: Boolean) {
        event = alarmEvent
        this.showCameraName = showCameraName
    }

    override fun start() {
        super.start()

        // Event time is shown in local time as "date, time with seconds".
        val time = AxxonNextDateTime.from(event.dateUtc)
        view?.setTime("${time.toLocalDateString()}, ${time.toLocalTimeWithSecString()}")

        // A lookup failure ends start() early: no connection is made and the view shows the
        // loading failure.
        val server = try {
            db.getServerById(event.serverId.toLong())
        } catch (ex: Exception) {
            view?.onLoadingFailed()
            Timber.e("server not found: " + event.serverId)
            return
        }

        // The connected client and the event's camera: MultiCaseConsumer keeps the client for
        // stop(), completeAlert and the archive calls, and loads the snapshot and the actions.
        clientBuilder.connect(server)
            .singleOrError()
            .flatMap { ResponseMapper(this, 2).apply(it) as Single<Any> }
            .observeOnUiThread()
            .subscribe(MultiCaseConsumer(this, 2), MultiCaseLoadConsumer(this, server, 0))
            .autodispose()
    }

    override fun stop() {
        super.stop()

        // Only cancels when the view allows reviewing alerts and an alert was begun but not
        // completed; client is lateinit, so this also keeps stop() from touching it before
        // completeAlert runs.
        if (view?.capabilities?.reviewAlerts == true && alertStarted) {
            client.alerts().ifPresent { alerts ->
                alerts.cancelAlert(event.sourceId, event.alertId)
                    .observeOnUiThread()
                    .subscribe({
                        Timber.i("cancelAlert(${event.sourceId}, ${event.alertId})")
                        alertStarted = false
                        updateView()
                    }, {
                        Timber.e(it)
                    })
                    .autodispose()
            }
        }
    }

    override fun execAction(where: EventDetailContract.Action) {
        when (where) {
            // Live playback ignores the time, so 0 is passed; Archive opens stopped at the event
            // time.
            EventDetailContract.Action.Live -> {
                rxBus.post(
                    ShowCameraEvent(
                        event.entityId,
                        0,
                        emptyList(),
                        Player.State.Live.name,
                        event.serverId.toLong()
                    )
                )
            }
            EventDetailContract.Action.Archive -> {
                rxBus.post(
                    ShowCameraEvent(
                        event.entityId,
                        event.dateUtc,
                        emptyList(),
                        Player.State.Stopped.name,
                        event.serverId.toLong()
                    )
                )
            }
            EventDetailContract.Action.Plan -> {
                // A null entityId is sent as an empty string.
                rxBus.post(ShowMapEvent(event.entityId ?: "", MapsContract.Mode.Plan))
            }
            EventDetailContract.Action.GeoMap -> {
                rxBus.post(ShowMapEvent(event.entityId ?: "", MapsContract.Mode.Geo))
            }
            EventDetailContract.Action.Face -> {
                val face = BitmapUtils.cutImage(faceBitmap, event.detectorBounds, 1f)
                rxBus.post(FaceImageEvent(face))
            }
            else -> {}
        }
        // Every action, including unmatched ones, closes the view afterwards.
        view?.close()
    }

    override fun completeAlert(severity: Severity, message: String) {
        client.alerts().ifPresent { alerts ->

            val status = AlertStateRest()
            status.message = message
            status.name = ""
            status.reviewer = event.alertState.reviewer
            status.reviewerType = EReviewerType.RT_USER
            // Maps by ordinal, so Severity and ESeverity must declare their constants in the same
            // order; a reordering silently picks the wrong severity.
            status.severity = ESeverity.values()[severity.ordinal]
            // Same ordinal mapping as above: the state enum of alertState and EState must stay in
            // matching order.
            status.state = EState.values()[event.alertState.state.ordinal]

            // the alert has to be begun before it can be completed
            (if (alertStarted) Single.just(true) else alerts.beginAlert(event.entityId, event.alertId).flatMap { started -> alertStarted = started; Single.just(true) })
                .flatMap { alerts.completeAlert(event.entityId, event.alertId, status) }
                .observeOnUiThread()
                .subscribe({
                    Timber.i("completeAlert: $it")
                    // A completion the server refuses (its state allows no such step) is an error.
                    if (!it) {
                        view?.onAlertReviewError()
                        return@subscribe
                    }
                    // The server answers only with success, so the event's state is closed here
                    // with the chosen severity and message.
                    event.alertState?.let { state ->
                        state.severity = severity
                        state.message = message
                        state.state = State.closed
                    }
                    // After a completion the alert no longer counts as started, so stop() leaves
                    // the closed alert alone.
                    alertStarted = false
                    updateView()
                }, {
                    Timber.e(it)
                    view?.let { view ->
                        view.onAlertReviewError()
                    }
                })
                .autodispose()
        }
    }


    /**
     * Titles first, then the alert state, which may retitle an alert.
     */
    private fun updateView() {
        view?.setTitles(event, client.server.kind)
        val state = event.alertState ?: return
        // An alert waiting for a reaction offers the reaction buttons to a view that reviews
        // alerts; completeAlert begins its review first.
        if (client.alerts().isPresent && view?.capabilities?.reviewAlerts == true && state.state == State.reaction)
            view?.setAlertState(state, true, false)
        else
            EventStateConsumer(this, client).accept(state)
    }

    fun loadArchiveIntervals(client: Client, camera: Camera) {
        // two seconds around the event time
        val begin = event.dateUtc - 2000
        val end = event.dateUtc + 2000
        val archiveDepth = TimeInterval.create(begin, end)

        client.archive()
            .intervals(camera.id, archiveDepth, 1, ThresholdLevel.Century, "")
            .take(1)
            .observeOnUiThread()
            .subscribe(ArchiveIntervalsHandler(this, 3), SwitchConsumer(this, 2))
            .autodispose()
    }
}
