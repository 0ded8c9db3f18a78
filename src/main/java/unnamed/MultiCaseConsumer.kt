/*
 * Routes one Rx success value to one of three handlers chosen by a numeric type code. Code 0 logs
 * a silent AxxonNext configuration load, code 1 fills an audit screen with loaded events, and any
 * other code sets up an event-detail screen. The event-detail handler runs three stages in order
 * on the same presenter: action buttons, the event's frame image, and the alert state. Each stage
 * checks its own view capability, and each subscription the stage creates directly is passed to
 * the presenter's autodispose.
 */
package unnamed

import android.graphics.RectF
import com.pelrafen.an3.api.axxonnext.AxxonNextConfiguration
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.api.util.Constants
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.model.axxonnext.AuditEvent
import com.pelrafen.an3.model.axxonnext.AxxonNextEventType
import com.pelrafen.an3.model.axxonnext.CameraList
import com.pelrafen.an3.model.axxonnext.alerts.State
import com.pelrafen.an3.screens.audit.AuditContract
import com.pelrafen.an3.screens.audit.AuditPresenter
import com.pelrafen.an3.screens.event_detail.EventDetailContract
import com.pelrafen.an3.screens.event_detail.EventsDetailPresenter
import com.pelrafen.an3.utils.rx.observeOnUiThread
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

/**
 * Both fields are fixed per instance. Each handler casts target and data to the types it expects,
 * so a wrong pairing throws ClassCastException when accept runs.
 */
class MultiCaseConsumer(
    private val target: Any,
    private val type: Int
) : Consumer<Any> {

    override fun accept(data: Any) {
        when (type) {
            0 -> onConfigurationLoaded(target, data)
            1 -> onAuditEventsLoaded(target, data)
            else -> onEventDetailsLoaded(target, data)
        }
    }

    /**
     * data must pass the CameraList cast, but only the configuration's server name is used, in the
     * log line.
     */
    private fun onConfigurationLoaded(config: Any, data: Any) {
        config as AxxonNextConfiguration
        data as CameraList
        AxxonNextConfiguration.logger.info(
            String.format(
                "configuration silently loaded from web (%s)",
                config.server.name
            )
        )
    }

    /**
     * Logs the count, hands the list to the view and stops its refresh indicator. If the view is
     * absent or is not an AuditContract.View, both view calls are skipped.
     */
    private fun onAuditEventsLoaded(p: Any, data: Any) {
        p as AuditPresenter
        data as List<AuditEvent>
        Timber.i("loaded audit events: " + data.size + " pcs")
        (p.view as? AuditContract.View)?.setItems(data)
        (p.view as? AuditContract.View)?.setRefreshing(false)
    }

    private fun onEventDetailsLoaded(p: Any, data: Any) {
        p as EventsDetailPresenter
        data as Pair<*, *>
        // The client is stored first because every later stage reads it back from p.client.
        p.client = data.first as Client
        val targetCam = data.second as Camera?
        p.view?.setTitles(p.event, p.client.server.kind)
        // Button stage: hideAllActions runs first, then each handled server kind re-shows its own
        // actions. Other kinds only get ShareImage set to hidden.
        if (p.view != null && p.view?.capabilities?.gotoButtons == true) {
            val client: Client = p.client
            p.view?.hideAllActions()

            when (client.server.kind) {
                ServerKind.AxxonNext -> {
                    if (targetCam != null) {
                        p.loadArchiveIntervals(client, targetCam)
                        val hasGeo = targetCam.location?.validate() ?: false
                        var faceRect: RectF? = null
                        // rectangles[0] throws on an empty list, and toFloat throws on bad text.
                        // Decimal commas become dots first, so "0,25" parses as 0.25f.
                        try {
                            val rectangle = p.event.rectangles[0]
                            faceRect = RectF(
                                rectangle.left.replace(",", ".").toFloat(),
                                rectangle.top.replace(",", ".").toFloat(),
                                rectangle.right.replace(",", ".").toFloat(),
                                rectangle.bottom.replace(",", ".").toFloat()
                            )
                        } catch (e: Exception) {
                            // No usable rectangle: the face action stays hidden
                        }
                        // Face is offered only if a rectangle parsed and the event type is one of
                        // the two face types.
                        val isFace = faceRect != null &&
                                (AxxonNextEventType.faceAppeared.toString() == p.event.type ||
                                        AxxonNextEventType.listed_face_detected.toString() == p.event.type)
                        p.view?.showAction(EventDetailContract.Action.Live, true)
                        p.view?.showAction(EventDetailContract.Action.Plan, false)
                        p.view?.showAction(EventDetailContract.Action.GeoMap, hasGeo)
                        p.view?.showAction(EventDetailContract.Action.Face, isFace)
                    }
                }

                ServerKind.Intellect -> {
                    // Entity ids prefixed with MACRO: disable both archive and live.
                    val isMacro = p.event.entityId.startsWith("MACRO:")
                    val allObjects = (client as IntellectClient).objects
                    val camObjs = allObjects.filter { o ->
                        o.type == "CAM" || o.type == "GRAY" || o.type == "GRELE" || o.type == "ORION_PRO"
                    }
                    // The first camera-like object whose id matches the event's entityId or
                    // sourceId wins. If none matches, this branch re-shows no actions.
                    var e = camObjs.firstOrNull { o ->
                        o.id == p.event.entityId || o.id == p.event.sourceId
                    }
                    if (e != null) {
                        if (e.type != "CAM") {
                            // Look for a camera in the same region as the source object
                            val region = e.regionId
                            // This search covers all objects, not only camObjs, and may return
                            // null.
                            e = allObjects.firstOrNull { o ->
                                o.type == "CAM" && o.regionId == region
                            }
                        }
                        // Archive intervals also need targetCam. When either condition fails, the
                        // Archive action is hidden instead.
                        val canArchive = e != null && !isMacro
                        if (canArchive && targetCam != null) {
                            p.loadArchiveIntervals(client, targetCam)
                        } else {
                            p.view?.showAction(EventDetailContract.Action.Archive, false)
                        }
                        val hasGeo = targetCam?.location?.validate() ?: false
                        val mapsService = client.floorPlan()
                        // Floor plans are fetched only for a known camera on a client with the
                        // floor-plan service. Plans pass through MapId(targetCam, 2) and
                        // MapIdNotBlankFilter; FloorPlanConsumer gets the results and
                        // ResultConsumer2 the errors.
                        if (targetCam != null && mapsService.isPresent) {
                            val s = mapsService.get().plans()
                                .map(MapId(targetCam, 2))
                                .filter(MapIdNotBlankFilter.INSTANCE)
                                .observeOnUiThread()
                                .subscribe(
                                    FloorPlanConsumer(p, 1),
                                    ResultConsumer2(p, 0)
                                )
                            p.autodispose(s)
                        }
                        // Live follows canArchive, so it can be shown even when targetCam is null.
                        p.view?.showAction(EventDetailContract.Action.Live, canArchive)
                        p.view?.showAction(EventDetailContract.Action.Plan, false)
                        p.view?.showAction(EventDetailContract.Action.GeoMap, hasGeo)
                        p.view?.showAction(EventDetailContract.Action.Face, false)
                    }
                }

                else -> {
                }
            }
            p.view?.showAction(EventDetailContract.Action.ShareImage, false)
        }
        if (p.view != null && p.view?.capabilities?.requireImage == true) {
            val client = p.client
            val eventSnapshot = p.event
            // Requested size is 2000 when detector bounds exist. Otherwise it is the view height,
            // or 100 if the view is gone. For example, no bounds and a view height of 480 give
            // 480.
            val min: Int = if (!eventSnapshot.detectorBounds.isEmpty()) {
                2000
            } else {
                p.view?.height ?: 100
            }

            // The camera is found by the event's entityId and mapped by storageNameExtractor.
            // VideoFrameFunction then gets client, presenter and min, and the frame becomes a
            // bitmap passed to ExportErrorHandler before delivery.
            val configVideo = client.configuration()
                .cameraById(p.event.entityId)
                .map(MultiFunction.storageNameExtractor)
                .flatMap(VideoFrameFunction(client, p, min))
                .retry(Constants.networkRetryCount.toLong())
                .map(ResultMapper2.FRAME_BITMAP)
                .doOnSuccess(
                    ExportErrorHandler(
                        p,
                        1
                    )
                )
                .subscribeOn(Schedulers.computation())

            // The cached source runs first, and the network configVideo is used only when it
            // fails. configVideo is retried up to networkRetryCount times before its error reaches
            // MultiCaseLoadConsumer (kind 0), which shows the loading failure.
            val cached = Single.create(
                MultiTargetCallback(
                    p
                )
            )
            p.view?.onLoadingStarted()
            cached
                .onErrorResumeNext {
                    TripleModeFunction(
                        configVideo,
                        0
                    ).apply(it) as Single<Any>
                }
                .observeOnUiThread()
                .subscribe(
                    TaggedConsumer(
                        p,
                        1
                    ),
                    MultiCaseLoadConsumer(
                        p,
                        client.server,
                        0
                    )
                )
                .let { d -> p.autodispose(d) }
        }
        val client = p.client
        // All three must hold: an alerts service, the reviewAlerts capability, and an alert in the
        // reaction state. A null view or null capabilities counts as false.
        if (client.alerts().isPresent && p.view?.capabilities?.reviewAlerts == true &&
            p.event.alertState?.state == State.reaction
        ) {
            if (p.view?.capabilities?.sheduleAlerts == true) {
                if (client.alerts().isPresent) {
                    val alerts = client.alerts().get()
                    // Begins handling the alert identified by the event's sourceId and alertId,
                    // and success goes to ResultConsumer with code 2.
                    val s = alerts.beginAlert(p.event.sourceId, p.event.alertId)
                        .observeOnUiThread()
                        .subscribe(
                            ResultConsumer(
                                2,
                                p
                            ),
                            ErrorConsumer.INSTANCE
                        )

                    p.autodispose(s)
                }
                // The camera's events stream is watched only when a camera matched.
                if (targetCam != null) {
                    // Watches only this camera's id. Events pass AlertStateFilter, are mapped by
                    // alertStateMapper and filtered by AlertIdFilter with the presenter, then
                    // reach EventStateConsumer on the UI thread.
                    val d = client.events()
                        .eventsStream(listOf(targetCam.id))
                        .filter(AlertStateFilter)
                        .map(MappingFunction3.alertStateMapper)
                        .filter(AlertIdFilter(p))
                        .observeOnUiThread()
                        .subscribe(EventStateConsumer(p, client), ErrorConsumer.INSTANCE)
                    p.autodispose(d)
                }
            } else {
                // Without the scheduling capability, the state is shown with flags true, false,
                // unlike the false, true used when the alert cannot be reviewed.
                p.view?.setAlertState(p.event.alertState, true, false)
            }
        } else {
            p.view?.setAlertState(p.event.alertState, false, true)
        }
    }
}
