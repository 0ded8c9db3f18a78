/*
 * Groups the feature interfaces that a Client hands out, one per area: configuration, media URLs,
 * video, audio, PTZ telemetry, archive, layouts, plans, statistics, export, events, alerts,
 * search, pushes, camera state and faces. Product and ProductOld are Retrofit interfaces that
 * declare the same GET of product/version. Product parses the response into a ServerVersion, and
 * ProductOld keeps it as a raw String. The other interfaces return RxJava types, Optional or plain
 * values. Telemetry splits its abilities further into Optional sub-interfaces, so a camera can
 * support only part of them.
 */
package com.pelrafen.an3.api.common

import com.annimon.stream.Optional
import com.pelrafen.an3.api.util.DownloadingProgressListener
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.model.AudioFrame
import com.pelrafen.an3.model.AudioTypedOutput
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.CameraInfo
import com.pelrafen.an3.model.Event
import com.pelrafen.an3.model.Group
import com.pelrafen.an3.model.Layout
import com.pelrafen.an3.model.MacroAction
import com.pelrafen.an3.model.VideoFrame
import com.pelrafen.an3.model.VideoStreamInfo
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.model.archive.TimeIntervalList
import com.pelrafen.an3.model.axxonnext.AuditEvent
import com.pelrafen.an3.model.axxonnext.CameraState
import com.pelrafen.an3.model.axxonnext.HardwareStatistic
import com.pelrafen.an3.model.axxonnext.HostParams
import com.pelrafen.an3.model.axxonnext.MediaExportParams
import com.pelrafen.an3.model.axxonnext.MediaExportStatus
import com.pelrafen.an3.model.axxonnext.SearchEvent
import com.pelrafen.an3.model.axxonnext.SearchType
import com.pelrafen.an3.model.axxonnext.ServerVersion
import com.pelrafen.an3.model.axxonnext.WebserverStatistic
import com.pelrafen.an3.model.axxonnext.alerts.Alert
import com.pelrafen.an3.model.axxonnext.alerts.AlertStateRest
import com.pelrafen.an3.model.axxonnext.alerts.RaiseAlertResponse
import com.pelrafen.an3.model.face.Person
import com.pelrafen.an3.model.face.ProtocolRequest
import com.pelrafen.an3.model.face.ProtocolResponse
import com.pelrafen.an3.model.intellect.IntellectAction
import com.pelrafen.an3.model.intellect.PersonDetail
import com.pelrafen.an3.model.intellect.map.Floor
import com.pelrafen.an3.model.intellect.map.Plan
import com.pelrafen.an3.model.push.PushClear
import com.pelrafen.an3.model.push.PushRegistration
import com.pelrafen.an3.model.push.PushSnooze
import com.pelrafen.an3.model.push.PushTest

import hu.akarnokd.rxjava3.retrofit.Result

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import java.io.InputStream

import okhttp3.ResponseBody

import retrofit2.http.GET

interface ClientApi {
    interface Product {
        @GET("product/version")
        fun version(): Single<ServerVersion>
    }

    /**
     * Hands back the version as text and leaves any parsing to the caller.
     */
    interface ProductOld {
        @GET("product/version")
        fun version(): Single<String>
    }

    /**
     * connect and reconnect give a Boolean. cameras emits one Camera at a time, while
     * cachedCameras delivers them all as one list.
     */
    interface Configuration {
        fun connect(): Single<Boolean>
        fun reconnect(): Single<Boolean>
        fun configurationUpdated(): Observable<Void>
        fun version(): Single<ServerVersion>
        fun cameras(): Observable<Camera>
        fun streams(cameraId: String): Observable<VideoStreamInfo>
        fun serverTime(): Single<Long>
        fun checkAuth(): Completable
        fun cachedCameras(): Single<List<Camera>>
        fun cameraById(cameraId: String): Single<Camera>
        /**
         * Runs synchronously, unlike cameraById, and returns an Optional that the caller must
         * check before use.
         */
        fun cameraInfo(cameraId: String): Optional<CameraInfo>
        /**
         * Returns a plain String at once, so it cannot report a missing id through an error
         * channel.
         */
        fun getNameById(id: String): String
        fun personDetails(): Single<List<PersonDetail>>
        /**
         * Declared as var, so callers can change the port after the configuration exists.
         */
        var rtspPort : Int
    }

    /**
     * Every method returns a URL as a String rather than a stream, so fetching the media is left
     * to the caller.
     */
    interface MediaUrl {
        fun liveMjpeg(cameraId: String, height: Int, fps: Float): String

        fun snapshot(cameraId: String, height: Int): String

        fun liveH264(cameraId: String): String

        fun archiveMjpeg(cam: Camera, height: Int, time: Long, speed: Float, storageId: String): String

        /**
         * storageId and uuid may be null here, while archiveMjpeg requires a storageId.
         */
        fun archiveMp4(sourceId: String, storageId: String?, uuid: String?, time: Long, speed: Float): String

        fun timestamps(uuid: String, videoSourceId: String): String

        fun timestamps(uuid: String): String
    }

    /**
     * The archive the server keeps for cameras that are no longer in its configuration.
     */
    interface CombinedArchive {
        fun contains(cameraId: String): Single<Boolean>
    }

    /**
     * Runs a macro by id; true when the server accepted it.
     */
    interface Exec {
        fun execActVoid(macroId: String): Single<Boolean>
    }

    interface MacroActions {
        fun getActions(onlyUserDefined: Boolean): Observable<MacroAction>
        fun executeAction(macroId: String): Single<Boolean>
        /**
         * The Optional is empty when no object-level actions are offered, so check for presence
         * before reaching ObjectActions.
         */
        fun objectActions(): Optional<ObjectActions>
        /**
         * Only code is required; image and tag may be null.
         */
        fun sendBarcode(code: String, image: String?, tag: String?): Completable
    }

    interface ObjectActions {
        fun getActions(objectId: String): Observable<IntellectAction>
        fun executeAction(objectId: String, action: String): Single<Boolean>
    }

    interface Groups {
        fun getGroups(): Observable<Group>
        fun getCamerasOfGroup(groupId: String): Observable<Camera>
        fun getGroupsContainsCamera(cameraId: String): Observable<Group>
    }

    /**
     * Client.video creates this for a given source id, so these methods take only size, rate, time
     * and format, not a camera id.
     */
    interface Video {
        fun live(height: Int, fps: Float, format: String): Observable<VideoFrame>

        fun snapshotStream(height: Int, fps: Float): Observable<VideoFrame>

        /**
         * storageId must not be null here, though frame accepts null. speed is a Double here,
         * while MediaUrl uses Float.
         */
        fun archive(height: Int, time: Long, speed: Double, fps: Float, format: String, storageId: String): Observable<VideoFrame>

        /**
         * Gives a single frame as a Single, unlike the live and archive streams.
         */
        fun frame(height: Int, time: Long, storageId: String?): Single<VideoFrame>

        fun videoExt(): Optional<VideoExt>

        /**
         * Reached only through videoExt(), which returns an Optional, so an implementation may not
         * provide it.
         */
        interface VideoExt {

            fun updateUuid(videoSourceId: String, uuid: String)

            fun currentTime(uuid: String, videoSourceId: String): Observable<Long>

            fun stop(guid: String): Observable<Boolean>
        }
    }

    /**
     * speaker and microphone return Optional ids, and the output and input methods take a
     * speakerId or micId String.
     */
    interface Audio {
        fun speaker(): Optional<String>
        fun microphone(): Optional<String>
        fun audioOut(speakerId: String, audioTypedOutput: AudioTypedOutput): Observable<ResponseBody>
        fun audioInLive(micId: String): Observable<AudioFrame>
        fun audioInArc(micId: String, beginTime: Long, endTime: Long): Observable<AudioFrame>
        fun audioStop(micId: String): Observable<ResponseBody>
    }

    /**
     * Abilities are probed through Optional getters. Zoom, Focus and Iris all inherit Axis.move,
     * so a single Float drives any of them.
     */
    interface Telemetry {
        /**
         * Sets the speed once, as an Int percentage, when the session starts rather than on each
         * move.
         */
        fun init(camera: Camera, speedPercent: Int): Completable
        fun session(): Observable<Int>
        fun hasTelemetry(camera: Camera): Boolean
        fun getMoveModes(): List<TelemetryMoveMode>
        /**
         * The dimension is used to pick the AutoSetting and is passed again to auto().
         */
        fun autoSetting(dimension: TelemetryDimension): Optional<AutoSetting>
        fun zoom(): Optional<Zoom>
        fun focus(): Optional<Focus>
        fun iris(): Optional<Iris>
        fun panTilt(): Optional<PanTilt>
        fun areaZoom(): Optional<AreaZoom>
        fun moveToPoint(): Optional<MoveToPoint>
        /**
         * Maps preset Int ids to String labels. presetGo, presetSet and presetRemove take the same
         * Int id type.
         */
        fun presets(): Single<Map<Int, String>>
        fun presetManagement(): Optional<PresetManagement>
        fun presetGo(presetId: Int): Completable
        val hasFreeMoving: Boolean

        interface PanTilt {
            fun movePanTilt(mode: TelemetryMoveMode, x: Float, y: Float): Completable
        }

        interface PresetManagement {
            fun presetRemove(presetId: Int): Completable
            fun presetSet(presetId: Int, label: String): Completable
        }

        interface AutoSetting {
            fun auto(dimension: TelemetryDimension): Completable
        }

        interface MoveToPoint {
            fun moveToPoint(x: Float, y: Float): Completable
        }

        /**
         * Takes the area as a rectangle: x, y, width and height, all Float.
         */
        interface AreaZoom {
            fun zoomArea(x: Float, y: Float, w: Float, h: Float): Completable
        }

        /**
         * Iris, Zoom and Focus add no members of their own, so code can drive any of them through
         * one Axis reference.
         */
        interface Axis {
            fun move(value: Float): Completable
        }

        interface Iris : Axis

        interface Zoom : Axis

        interface Focus : Axis
    }

    interface Archive {
        fun calendar(camId: String, storageId: String) : Single<List<Long>>
        /**
         * Takes time bounds, a limit and a ThresholdLevel, and emits TimeIntervalList results.
         */
        fun intervals(camId: String, bounds: TimeInterval, limit: Int, thresholdLevel: ThresholdLevel, storageId: String) : Observable<TimeIntervalList>
        fun depth(camId: String, storageId: String): Observable<TimeInterval>
    }

    interface LayoutsApi {
        fun layouts(): Observable<Layout>
        fun camerasOfLayout(layoutId: String): Observable<Camera>
    }

    /**
     * status has two overloads: with an id it returns one String, and with no arguments it returns
     * a Map of String to String.
     */
    interface BuildingPlan {
        fun plans(): Single<List<Plan>>
        /**
         * Results are InputStreams, so whoever receives one is left to read it and close it.
         */
        fun floorImage(floor: Floor): Single<InputStream>
        fun objectImage(objectId: String): Single<InputStream>
        fun status(id: String): Single<String>
        fun status(): Single<Map<String, String>>
    }

    interface Statistics {
        fun hosts(): Observable<List<String>>
        fun webserver(): Single<WebserverStatistic>
        fun host(host: String): Single<HostParams>
        fun hardware(): Observable<HardwareStatistic>
        /**
         * The list may hold null entries, so filter them out before use.
         */
        fun audit(host: String, interval: TimeInterval, filter: String): Single<List<AuditEvent?>>
    }

    /**
     * start yields a String. status, download and finish each take a String id, and only finish
     * accepts null.
     */
    interface MediaExport {
        fun start(vsi: String, begin: Long, end: Long, storageId: String, params: MediaExportParams): Single<String>
        fun status(id: String): Single<MediaExportStatus>
        fun download(id: String, fileName: String, listener: DownloadingProgressListener): Single<InputStream>
        fun finish(id: String?): Completable
    }

    interface Events {
        /**
         * This is a Flowable, while most streams here are Observable, so consumers control demand
         * through backpressure.
         */
        fun eventsStream(cameraIds: List<String>): Flowable<Event>
        fun autoStream(): Flowable<Event>
        /**
         * offset and count page through the results that lie between beginTime and endTime.
         */
        fun detectors(camId: String, eventType: String, beginTime: Long, endTime: Long, offset: Int, count: Int): Single<List<AlarmEvent>>
    }

    /**
     * begin, continue, complete and cancel all take a camera id and an alert id and return a
     * Boolean. complete also carries an AlertStateRest.
     */
    interface Alerts {
        fun getActiveAlerts(cameraId: String): Single<List<Alert>>
        /**
         * Has the same result type as getActiveAlerts but takes no camera id.
         */
        fun batchGetActiveAlerts(): Single<List<Alert>>
        fun beginAlert(cameraId: String, alertId: String): Single<Boolean>
        fun continueAlert(cameraId: String, alertId: String): Single<Boolean>
        fun completeAlert(cameraId: String, alertId: String, alertState: AlertStateRest): Single<Boolean>
        fun cancelAlert(cameraId: String, alertId: String): Single<Boolean>
        fun alerts(camId: String, beginTime: Long, endTime: Long, offset: Int, count: Int): Single<List<AlarmEvent>>
        fun raiseAlert(cameraId: String): Single<RaiseAlertResponse>
    }

    /**
     * searchPlate and searchFace emit a String, and getResult and cancel take a resultId String
     * together with the SearchType.
     */
    interface Search {
        fun hosts(): Observable<String>
        fun searchPlate(beginTime: Long, endTime: Long, cameraId: String): Observable<String>
        fun searchFace(beginTime: Long, endTime: Long, base64Image: String, cameraId: String, host: String): Observable<String>
        fun getResult(searchType: SearchType, resultId: String, limit: Long, offset: Long): Observable<SearchEvent.EventsList>
        fun cancel(searchType: SearchType, resultId: String): Completable
    }

    interface PushNotifications {
        fun register(data: PushRegistration): Completable
        /**
         * Wraps the reply in a Result instead of returning a Completable, so HTTP and network
         * errors arrive as values rather than through onError.
         */
        fun unregister(deviceId: String): Single<Result<ResponseBody>>
        fun test(data: PushTest): Completable
        fun snooze(data: PushSnooze): Completable
        fun clear(data: PushClear): Completable
    }

    interface CameraStateApi {
        /**
         * Each emission is a Map from a String key to CameraState.State.
         */
        fun observeChanges(): Observable<Map<String, CameraState.State>>
    }

    interface Face {

        /**
         * count is an Int that sets how many persons to request.
         */
        fun persons(count: Int): Single<List<Person>>
        fun findFaces(faceImageBase64: String): Observable<Person>
        fun faceImage(imageId: String): Single<InputStream>
        /**
         * threshold is an Int passed next to the ProtocolRequest, and matches come back as a list
         * of FaceEvent.
         */
        fun events(request: ProtocolRequest, threshold: Int): Single<List<ProtocolResponse.FaceEvent>>
    }
}
