/*
 * Declares Retrofit service interfaces, grouped by server area, plus one websocket client
 * interface. Each method maps its arguments into URL path segments, query parameters or a request
 * body. Results come back as RxJava 3 types: a Single or Observable of a parsed model, a
 * Completable where only success matters, or Result<ResponseBody> where the caller reads the raw
 * response itself. Some groups chain calls through a shared id: telemetry control calls carry a
 * session_id, searches are addressed by type and GUID, exports by an export id, and archive
 * playback is stopped with the id it was opened with.
 */
package com.pelrafen.an3.api.axxonnext

import com.pelrafen.an3.model.Group
import com.pelrafen.an3.model.GroupContains
import com.pelrafen.an3.model.GroupMembers
import com.pelrafen.an3.model.axxonnext.AuditEvent
import com.pelrafen.an3.model.axxonnext.AutoSearchRequestBody
import com.pelrafen.an3.model.axxonnext.AxxonNextAction
import com.pelrafen.an3.model.axxonnext.AxxonNextAlarmEvent
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.model.axxonnext.AxxonNextDetectorEvent
import com.pelrafen.an3.model.axxonnext.CameraList
import com.pelrafen.an3.model.axxonnext.Comments
import com.pelrafen.an3.model.axxonnext.FaceSearchRequestBody
import com.pelrafen.an3.model.axxonnext.Frames
import com.pelrafen.an3.model.axxonnext.HardwareStatistic
import com.pelrafen.an3.model.axxonnext.HostParams
import com.pelrafen.an3.model.axxonnext.MediaExportParams
import com.pelrafen.an3.model.axxonnext.MediaExportStatus
import com.pelrafen.an3.model.axxonnext.MediaStopResponse
import com.pelrafen.an3.model.axxonnext.Records
import com.pelrafen.an3.model.axxonnext.SearchEvent
import com.pelrafen.an3.model.axxonnext.SearchType
import com.pelrafen.an3.model.axxonnext.ServerVersion
import com.pelrafen.an3.model.axxonnext.SessionAcquireResponse
import com.pelrafen.an3.model.axxonnext.SourceEndpoint
import com.pelrafen.an3.model.axxonnext.Statistic
import com.pelrafen.an3.model.axxonnext.WebserverStatistic
import com.pelrafen.an3.model.axxonnext.alerts.BatchGetActiveAlertsRequest
import com.pelrafen.an3.model.axxonnext.alerts.BeginAlertReviewRequest
import com.pelrafen.an3.model.axxonnext.alerts.BeginAlertReviewResponse
import com.pelrafen.an3.model.axxonnext.alerts.CancelAlertReviewRequest
import com.pelrafen.an3.model.axxonnext.alerts.CancelAlertReviewResponse
import com.pelrafen.an3.model.axxonnext.alerts.CompleteAlertReviewRequest
import com.pelrafen.an3.model.axxonnext.alerts.CompleteAlertReviewResponse
import com.pelrafen.an3.model.axxonnext.alerts.ContinueAlertReviewRequest
import com.pelrafen.an3.model.axxonnext.alerts.ContinueAlertReviewResponse
import com.pelrafen.an3.model.axxonnext.alerts.GetActiveAlertsRequest
import com.pelrafen.an3.model.axxonnext.alerts.GetActiveAlertsResponse
import com.pelrafen.an3.model.axxonnext.alerts.RaiseAlertRequest
import com.pelrafen.an3.model.axxonnext.alerts.RaiseAlertResponse
import com.pelrafen.an3.model.axxonnext.layouts.Layouts
import com.pelrafen.an3.model.push.PushClear
import com.pelrafen.an3.model.push.PushRegistration
import com.pelrafen.an3.model.push.PushSnooze
import com.pelrafen.an3.model.push.PushTest

import hu.akarnokd.rxjava3.retrofit.Result

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import kr.jadekim.rxjava.websocket.annotation.Channel
import kr.jadekim.rxjava.websocket.annotation.Message

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Has no methods of its own; it only groups the nested service interfaces, and each of those is
 * created as its own Retrofit proxy.
 */
interface AxxonNextApi {

    interface Configuration {

        @GET("product/version")
        fun version(): Single<ServerVersion>

        @GET("video-sources/")
        fun videoSources(): Single<Map<String, SourceEndpoint>>

        /**
         * Same response type as videoSources, but exposed as an Observable; Retrofit's Rx adapter
         * emits the one parsed map and then completes.
         */
        @GET("video-origins/")
        fun videoOrigins(): Observable<Map<String, SourceEndpoint>>

        /**
         * All three queries use encoded = true, so Retrofit inserts the values exactly as given. A
         * filter containing a space or '&' must already be percent-encoded by the caller, for
         * example "a%20b" rather than "a b", or it alters the query string.
         */
        @GET("camera/list/")
        fun cameraList(
            @Query(
                value = "filter", encoded = true
            ) filter: String, @Query(
                value = "next_page", encoded = true
            ) next_page: String, @Query(
                value = "limit", encoded = true
            ) limit: Int
        ): Single<CameraList>

        @GET("layouts")
        fun layouts(): Observable<List<Layouts>>
    }

    interface Statistics {

        @GET("statistics/hardware")
        fun hardware(): Single<HardwareStatistic>

        @GET("statistics/hardware/domain")
        fun domain(): Observable<List<HardwareStatistic>>

        @GET("statistics/webserver")
        fun webserver(): Single<WebserverStatistic>

        /**
         * With encoded = true, an id containing '/' is not escaped to %2F. It therefore becomes
         * extra path segments under statistics/.
         */
        @GET("statistics/{videoSourceId}")
        fun videoSource(@Path(value = "videoSourceId", encoded = true) videoSourceId: String): Single<Statistic>

        /**
         * Sends every requested source id in one POST body and receives a single map in place of
         * one videoSource call per id.
         */
        @POST("statistics")
        fun statistics(@Body videoSourceIds: Collection<String>): Observable<Map<String, Statistic>>

        /**
         * Unlike the archive templates in this file, this URL places beginTime before endTime.
         * AxxonNextDateTime reaches the path through Retrofit's string conversion, which is
         * toString unless a string converter is registered.
         */
        @GET("audit/{host}/{beginTime}/{endTime}")
        fun audit(
            @Path("host") host: String,
            @Path("beginTime") beginTime: AxxonNextDateTime,
            @Path("endTime") endTime: AxxonNextDateTime,
            @Query("filter") filter: String
        ): Single<AuditEvent.EventsList>

        @GET("hosts/{host}")
        fun host(@Path("host") host: String): Single<HostParams>

        @GET("hosts")
        fun hosts(): Observable<List<String>>
    }

    /**
     * A Completable here completes on a successful status and discards any body; a failed status
     * ends it with an error.
     */
    interface PushNotifications {

        @POST("notifications/test")
        fun test(@Body body: PushTest): Completable

        @POST("notifications/subscription")
        fun register(@Body body: PushRegistration): Completable

        /**
         * Returns Result, so an HTTP error status such as 404 is delivered as a value the caller
         * can inspect instead of failing the Single.
         */
        @DELETE("notifications/subscription/{deviceId}")
        fun unregister(@Path(value = "deviceId") deviceId: String): Single<Result<ResponseBody>>

        @POST("notifications/snooze")
        fun snooze(@Body body: PushSnooze): Completable

        @POST("notifications/clear")
        fun clear(@Body body: PushClear): Completable
    }

    interface GroupsApi {

        @GET("group")
        fun getTree(): Observable<List<Group>>

        /**
         * The path is not marked encoded, so Retrofit percent-escapes the id, including any '/'.
         * This differs from the camera-id paths in Archive.
         */
        @GET("group/contains/{id}")
        fun contains(@Path("id") videoSourceId: String): Observable<GroupContains>

        @GET("group/{id}")
        fun members(
            @Path("id") groupId: String
        ): Observable<GroupMembers>
    }

    interface Archive {

        @GET("archive/media/{videoSourceId}/{time}?w=0")
        @Streaming
        fun play(
            @Path(
                value = "videoSourceId",
                encoded = true
            ) camId: String,
            @Path("time") time: AxxonNextDateTime,
            @Query("h") height: Int,
            @Query("speed") speed: Int,
            @Query("id") uuid: String,
            @Query("format") format: String,
            @Query("archive") storageId: String
        ): Observable<ResponseBody>

        /**
         * The limit is fixed at 5 in the template; only the camera, the two times and the archive
         * vary.
         */
        @GET("archive/contents/frames/{videoSourceId}/{endTime}/{beginTime}?limit=5")
        fun frames(
            @Path(
                value = "videoSourceId",
                encoded = true
            ) camId: String,
            @Path("beginTime") beginTime: AxxonNextDateTime,
            @Path("endTime") endTime: AxxonNextDateTime,
            @Query("archive") storageId: String
        ): Single<Frames>

        /**
         * Takes the same uuid value that play or frame sent as their id query, which identifies
         * the media stream to stop.
         */
        @GET("archive/media/stop/{id}")
        fun stop(@Path("id") uuid: String): Observable<MediaStopResponse>

        @GET("archive/media/{videoSourceId}/{time}?w=0")
        fun frame(
            @Path(
                value = "videoSourceId",
                encoded = true
            ) camId: String,
            @Path("time") time: AxxonNextDateTime,
            @Query("h") height: Int,
            @Query("id") uuid: String,
            @Query("archive") storageId: String
        ): Single<ResponseBody>

        @GET("archive/contents/intervals/{videoSourceId}/{endTime}/{beginTime}")
        fun intervals(
            @Path(
                value = "videoSourceId",
                encoded = true
            ) camId: String,
            @Path("beginTime") beginTime: AxxonNextDateTime,
            @Path("endTime") endTime: AxxonNextDateTime,
            @Query("limit") limit: Int,
            @Query("scale") scale: Long,
            @Query("archive") storageId: String
        ): Observable<Records>

        /**
         * The literal segments future and past stand where the end and begin timestamps go, with
         * limit=1 and scale=1 fixed. Only the camera and the archive vary.
         */
        @GET("archive/contents/intervals/{videoSourceId}/future/past?limit=1&scale=1")
        fun depth(
            @Path(
                value = "videoSourceId",
                encoded = true
            ) camId: String,
            @Query("archive") storageId: String
        ): Observable<Records>

        /**
         * fps is a Float and is sent via its toString: 25f becomes fr=25.0, and 12.5f becomes
         * fr=12.5.
         */
        @GET("live/media/{videoSourceId}/?w=0")
        @Streaming
        fun live(
            @Path(
                value = "videoSourceId",
                encoded = true
            ) camId: String,
            @Query("h") height: Int,
            @Query("fr") fps: Float,
            @Query("format") format: String
        ): Observable<ResponseBody>

        @GET("live/media/snapshot/{videoSourceId}/?w=0")
        @Streaming
        fun snapshot(
            @Path(
                value = "videoSourceId",
                encoded = true
            ) camId: String,
            @Query("h") height: Int
        ): Observable<ResponseBody>

        /**
         * Paged by limit and offset, both passed through unchanged. With limit 50, successive
         * pages would use offsets 0, 50 and 100.
         */
        @GET("archive/contents/bookmarks/{server}/{endTime}/{beginTime}")
        fun comments(
            @Path("server") serverId: String,
            @Path("beginTime") beginTime: AxxonNextDateTime,
            @Path("endTime") endTime: AxxonNextDateTime,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int
        ): Observable<Comments>

        /**
         * The type query is encoded = true, so any reserved characters in eventType must already
         * be percent-encoded by the caller.
         */
        @GET("archive/events/detectors/{videoSourceId}/{endTime}/{beginTime}")
        fun eventsDetectors(
            @Path(
                value = "videoSourceId",
                encoded = true
            ) videoSourceId: String,
            @Path("beginTime") beginTime: AxxonNextDateTime,
            @Path("endTime") endTime: AxxonNextDateTime,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("type", encoded = true) eventType: String,
        ): Observable<AxxonNextDetectorEvent.List>

        /**
         * The same event query as eventsDetectors without a video-source segment, so it covers all
         * sources in the time range.
         */
        @GET("archive/events/detectors/{endTime}/{beginTime}")
        fun eventsDetectorsAll(
            @Path("beginTime") beginTime: AxxonNextDateTime,
            @Path("endTime") endTime: AxxonNextDateTime,
            @Query("limit") limit: Int,
            @Query("offset") offset: Int,
            @Query("type", encoded = true) eventType: String
        ): Observable<AxxonNextDetectorEvent.List>

        @GET("archive/calendar/{videoSourceId}/{endTime}/{beginTime}")
        fun calendar(
            @Path(
                value = "videoSourceId",
                encoded = true
            ) camId: String,
            @Path("beginTime") beginTime: AxxonNextDateTime,
            @Path("endTime") endTime: AxxonNextDateTime,
            @Query("archive") storageId: String
        ): Single<List<Long>>

    }

    interface Actions {

        @GET("macro/list")
        fun macroActionsAll(): Observable<AxxonNextAction.Response>

        /**
         * exclude_auto is a bare query flag with no value, kept in the template exactly as
         * written.
         */
        @GET("macro/list?exclude_auto")
        fun macroActionsUserDefined(): Observable<AxxonNextAction.Response>

        /**
         * Returns Result, so a failing macro status reaches the caller as a value rather than as
         * an error.
         */
        @GET("macro/execute/{macro}")
        fun executeMacro(@Path("macro") macro: String): Observable<Result<ResponseBody>>
    }

    interface EventWSClient {

        @Channel
        fun channel(): Observable<String>

        @Message
        fun sendMessage(message: Any): Completable
    }

    /**
     * sessionAcquire and presetInfo take no session_id. Every other call here carries one as a
     * query parameter next to the telemetry id.
     */
    interface TelemetryNext {

        @GET("control/telemetry/session/acquire/{id}")
        fun sessionAcquire(
            @Path("id") telemetryId: String,
            @Query("session_priority") sessionPriority: Int
        ): Single<SessionAcquireResponse>

        @GET("control/telemetry/session/release/{id}")
        fun sessionRelease(
            @Path("id") telemetryId: String,
            @Query("session_id") sessionId: Int
        ): Single<Result<ResponseBody>>

        @GET("control/telemetry/session/keepalive/{id}")
        fun sessionKeepalive(
            @Path("id") telemetryId: String,
            @Query("session_id") sessionId: Int
        ): Single<Result<ResponseBody>>

        @GET("control/telemetry/zoom/area/{id}")
        fun areaZoom(
            @Path("id") telemetryId: String,
            @Query("session_id") sessionId: Int,
            @Query("x") x: Float,
            @Query("y") y: Float,
            @Query("w") w: Float,
            @Query("h") h: Float
        ): Single<Result<ResponseBody>>

        /**
         * Read-only preset listing; it needs no session.
         */
        @GET("control/telemetry/preset/info/{id}")
        fun presetInfo(
            @Path("id") telemetryId: String
        ): Single<Map<Int, String>>

        /**
         * Returns plain ResponseBody rather than Result, so a non-2xx status fails the Single with
         * an error. The preset remove and set calls behave the same way.
         */
        @GET("control/telemetry/preset/go/{id}")
        fun presetGo(
            @Path("id") telemetryId: String,
            @Query("session_id") session_id: Int,
            @Query("pos") presetId: Int
        ): Single<ResponseBody>

        @GET("control/telemetry/preset/remove/{id}")
        fun presetRemove(
            @Path("id") telemetryId: String,
            @Query("session_id") session_id: Int,
            @Query("pos") presetId: Int
        ): Single<ResponseBody>

        @GET("control/telemetry/preset/set/{id}")
        fun presetSet(
            @Path("id") telemetryId: String,
            @Query("session_id") session_id: Int,
            @Query("pos") presetId: Int,
            @Query("label") label: String
        ): Single<ResponseBody>

        @GET("control/telemetry/move/{id}")
        fun movePanTilt(
            @Path("id") telemetryId: String,
            @Query("session_id") sessionId: Int,
            @Query("mode") mode: String,
            @Query("pan") pan: Float,
            @Query("tilt") tilt: Float
        ): Single<Result<ResponseBody>>

        @GET("control/telemetry/move/point/{id}")
        fun moveToPoint(
            @Path("id") telemetryId: String,
            @Query("session_id") sessionId: Int,
            @Query("x") x: Float,
            @Query("y") y: Float
        ): Single<Result<ResponseBody>>

        @GET("control/telemetry/auto/{id}")
        fun auto(
            @Path("id") telemetryId: String,
            @Query("session_id") sessionId: Int,
            @Query("degree") degree: String
        ): Single<Result<ResponseBody>>

        /**
         * The {move} segment is chosen by action, so one method reaches several control/telemetry
         * endpoints; action "zoom" gives control/telemetry/zoom/<id>. Because action is not marked
         * encoded, a '/' in it is escaped and cannot add segments.
         */
        @GET("control/telemetry/{move}/{id}")
        fun moveDOF(
            @Path("move") action: String,
            @Path("id") telemetryId: String,
            @Query("mode") mode: String,
            @Query("value") value: Float,
            @Query("session_id") session_id: Int
        ): Single<Result<ResponseBody>>

    }

    /**
     * getResult and cancel address a search by its type and GUID, while the two start calls hand
     * back the raw response body rather than a parsed object.
     */
    interface Search {

        /**
         * SearchType reaches the path through Retrofit's string conversion. limit and offset are
         * Long here, unlike the Int paging elsewhere.
         */
        @GET("search/{type}/{GUID}/result")
        fun getResult(
            @Path("type") searchType: SearchType,
            @Path("GUID") guid: String,
            @Query("limit") limit: Long,
            @Query("offset") offset: Long
        ): Observable<SearchEvent.EventsList>

        @DELETE("search/{type}/{GUID}")
        fun cancel(
            @Path("type") searchType: SearchType,
            @Path("GUID") guid: String
        ): Completable

        /**
         * host is declared last but is bound to {host} by name. The URL order is host, beginTime,
         * endTime.
         */
        @POST("search/face/{host}/{beginTime}/{endTime}")
        fun searchFace(
            @Path("beginTime") beginTime: AxxonNextDateTime,
            @Path("endTime") endTime: AxxonNextDateTime,
            @Body requestJson: FaceSearchRequestBody,
            @Path("host") host: String
        ): Single<Result<ResponseBody>>

        @POST("search/auto/{detectorId}/{beginTime}/{endTime}")
        fun searchPlate(
            @Path("beginTime") beginTime: AxxonNextDateTime,
            @Path("endTime") endTime: AxxonNextDateTime,
            @Path("detectorId") detectorId: String,
            @Body requestJson: AutoSearchRequestBody
        ): Single<Result<ResponseBody>>
    }

    /**
     * status, download and finish all address an export by the same id path value.
     */
    interface MediaExport {

        /**
         * The times are plain Strings here, so the caller must format them; no AxxonNextDateTime
         * conversion is applied. The archive query is encoded = true and is sent as given.
         */
        @POST("export/archive/{videoSourceId}/{beginTime}/{endTime}")
        fun start(
            @Path(
                value = "videoSourceId",
                encoded = true
            ) camId: String,
            @Path("beginTime") beginTime: String,
            @Path("endTime") endTime: String,
            @Query(
                value = "archive",
                encoded = true
            ) storageId: String,
            @Body body: MediaExportParams
        ): Single<Result<ResponseBody>>

        @GET("export/{id}/status")
        fun status(@Path("id") id: String): Single<MediaExportStatus>

        @GET("export/{id}/file")
        @Streaming
        fun download(
            @Path("id") id: String,
            @Query("name") fileName: String
        ): Single<Result<ResponseBody>>

        @DELETE("export/{id}")
        fun finish(@Path("id") id: String): Completable
    }

    interface Alerts{
        @POST("/v1/logic_service/getactivealerts")
        fun getActiveAlerts(
            @Body body: GetActiveAlertsRequest
        ): Single<GetActiveAlertsResponse>

        /**
         * The only call in this group that returns the raw body instead of a parsed response.
         */
        @POST("/v1/logic_service/batchgetactivealerts")
        fun batchGetActiveAlerts(
            @Body body: BatchGetActiveAlertsRequest
        ): Observable<ResponseBody>

        @POST("/v1/logic_service/raisealert")
        fun raiseAlert(
            @Body body: RaiseAlertRequest
        ): Single<RaiseAlertResponse>

        @POST("/v1/logic_service/beginalert")
        fun beginAlert(
            @Body body: BeginAlertReviewRequest
        ): Single<BeginAlertReviewResponse>


        @POST("/v1/logic_service/completealert")
        fun completeAlert(
            @Body body: CompleteAlertReviewRequest
        ): Single<CompleteAlertReviewResponse>

        @POST("/v1/logic_service/cancelalert")
        fun cancelAlert(
            @Body body: CancelAlertReviewRequest
        ): Single<CancelAlertReviewResponse>

        @POST("/v1/logic_service/continuealert")
        fun continueAlert(
            @Body body: ContinueAlertReviewRequest
        ): Single<ContinueAlertReviewResponse>

        /**
         * This path has no leading slash, so unlike the logic_service calls above it stays
         * relative to the base URL.
         */
        @GET("archive/events/alerts/{videoSourceId}/{endTime}/{beginTime}")
        fun eventsAlerts(
            @Path(
                value = "videoSourceId",
                encoded = true
            ) camId: String,
            @Path("beginTime") beginTime: AxxonNextDateTime,
            @Path("endTime") endTime: AxxonNextDateTime,
            @Query("limit") limit: Int, @Query("offset") offset: Int
        ): Single<AxxonNextAlarmEvent.List>

        @GET("archive/events/alerts/{endTime}/{beginTime}")
        fun eventsAlertsAll(
            @Path("beginTime") beginTime: AxxonNextDateTime,
            @Path("endTime") endTime: AxxonNextDateTime,
            @Query("limit") limit: Int, @Query("offset") offset: Int
        ): Single<AxxonNextAlarmEvent.List>
    }
}
