/*
 * Declares the Retrofit endpoints of one server kind, grouped into nested interfaces by area: face
 * search, plan images, actions, push subscriptions, audio, archive video, PTZ telemetry and
 * configuration. Each annotation holds a path relative to the service base URL. @Path fills a
 * placeholder, @Query is appended after any query string already written in the path, and @Body
 * goes through the service's converter. Return types come from the RxJava 3 call adapter: Result
 * wraps the response or the failure as a value instead of erroring the stream, and @Streaming lets
 * a body be read as it arrives rather than buffered whole.
 */
package com.pelrafen.an3.api.intellect

import com.pelrafen.an3.model.AudioTypedOutput
import com.pelrafen.an3.model.Barcode
import com.pelrafen.an3.model.face.AnalitycRequest
import com.pelrafen.an3.model.face.FaceRequest
import com.pelrafen.an3.model.face.FacesResponse
import com.pelrafen.an3.model.face.PersonsRequest
import com.pelrafen.an3.model.face.PersonsResponse
import com.pelrafen.an3.model.face.ProtocolRequest
import com.pelrafen.an3.model.face.ProtocolResponse
import com.pelrafen.an3.model.intellect.Entity
import com.pelrafen.an3.model.intellect.IntellectAction
import com.pelrafen.an3.model.intellect.IntellectDateTime
import com.pelrafen.an3.model.intellect.IntellectEvent
import com.pelrafen.an3.model.intellect.PersonDetails
import com.pelrafen.an3.model.intellect.Records
import com.pelrafen.an3.model.intellect.map.Plan
import com.pelrafen.an3.model.push.PushClear
import com.pelrafen.an3.model.push.PushRegistration
import com.pelrafen.an3.model.push.PushSnooze
import com.pelrafen.an3.model.push.PushTest
import hu.akarnokd.rxjava3.retrofit.Result
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * Retrofit Api declare url
 */
interface IntellectApi {

    interface Face {

        /**
         * Face endpoints carry no secure/ prefix, and all of them except image POST a request
         * object as the body.
         */
        @POST("GetProtocols")
        fun events(@Body data: ProtocolRequest): Single<ProtocolResponse>

        @POST("FindFaces")
        fun findFaces(@Body data: FaceRequest): Single<FacesResponse>

        @POST("ReadPersons")
        fun persons(@Body data: PersonsRequest): Single<PersonsResponse>

        /**
         * Both ids become path segments, so image("1", "2") requests GetImage/1/2, and the image
         * bytes come back as an unconverted body.
         */
        @GET("GetImage/{server_id}/{image_id}")
        fun image(
            @Path("server_id") serverId: String,
            @Path("image_id") imageId: String,
        ): Single<ResponseBody>

        @POST("GetAnalitycByTime")
        fun analytic(@Body data: AnalitycRequest): Single<String>
    }

    interface BuildingPlanMedia {

        /**
         * Both plan image calls return the PNG as a raw body, and floorImage needs both the plan
         * id and the floor id to build its path.
         */
        @GET("secure/configuration/{objectId}/state/image.png")
        fun objectImage(@Path("objectId") `object`: String): Single<ResponseBody>

        @GET("secure/kartas/{planId}/layers/{floorId}/image.png")
        fun floorImage(
            @Path("planId") plan: String,
            @Path("floorId") floor: String,
        ): Single<ResponseBody>
    }

    interface Actions {
        @GET("secure/configuration/{object}/state/actions/")
        fun objectActions(@Path("object") objectId: String): Observable<List<IntellectAction>>

        @GET("secure/actions/")
        fun macroActions(): Observable<List<IntellectAction>>

        /**
         * The empty-string default lets callers leave the body out; that string is converted and
         * sent as the PUT body. Result lets the caller read a failed status without the Observable
         * erroring.
         */
        @PUT("secure/configuration/{object}/state/actions/{move}/execute")
        fun executeAction(
            @Path("object") objectId: String,
            @Path("move") action: String,
            @Body requiredForPutMethod: String = "",
        ): Observable<Result<ResponseBody>>

        @PUT("secure/actions/{macro}/execute")
        fun executeMacro(
            @Path("macro") macro: String,
            @Body requiredForPutMethod: String = "",
        ): Observable<Result<ResponseBody>>

        @POST("secure/barcode")
        fun barcode(@Body barcode: Barcode): Completable
    }

    interface PushNotifications {
        /**
         * The Completable calls here complete on a 2xx answer and error otherwise, dropping the
         * body. unregister instead returns a Result, so its caller can inspect the status itself.
         */
        @POST("secure/notifications/subscription")
        fun register(@Body body: PushRegistration): Completable

        @DELETE("secure/notifications/subscription/{deviceId}")
        fun unregister(@Path("deviceId") deviceId: String): Single<Result<ResponseBody>>

        @POST("secure/notifications/test")
        fun test(@Body body: PushTest): Completable

        @POST("secure/notifications/clear")
        fun clear(@Body body: PushClear): Completable

        @POST("secure/notifications/snooze")
        fun snooze(@Body body: PushSnooze): Completable
    }

    interface Audio {

        /**
         * The headers declare the body as audio/L16, which is 16-bit linear PCM, at rate 8000 on
         * one channel. The command and sessionid are fixed in the path and only audio_out is
         * added, for example …&command=audio.receive&audio_out=3.
         */
        @Headers("Content-Type: audio/L16;rate=8000;channels=1", "Connection: keep-alive")
        @POST("secure/video/action.do?version=4.9.0.0&sessionid=FC126734&command=audio.receive")
        fun out(
            @Query("audio_out") speakerId: String,
            @Body body: AudioTypedOutput,
        ): Observable<ResponseBody>

        /**
         * This call is streaming, so the archive audio between the two times is read while it
         * downloads. stop uses the same fixed sessionid as this call, while liveIn and out use
         * another one.
         */
        @Streaming
        @GET("secure/video/action.do?version=4.9.0.0&sessionid=29101F1&command=arc.play&format=L16")
        fun arcIn(
            @Query("audio_in") micId: String,
            @Query("time_from") beginTime: IntellectDateTime,
            @Query("time_to") endTime: IntellectDateTime,
        ): Observable<ResponseBody>

        @GET("secure/video/action.do?version=4.9.0.0&sessionid=29101F1&command=audio.stop&format=L16")
        fun stop(@Query("audio_in") micId: String): Observable<ResponseBody>

        @Streaming
        @GET("secure/video/action.do?version=4.9.0.0&sessionid=FC126734&command=audio.play&format=L16")
        fun liveIn(@Query("audio_in") micId: String): Observable<ResponseBody>
    }

    interface Archive {

        /**
         * range=10 and normalize=true are fixed in the path, and the Result wrapper lets an error
         * status be read as a value.
         */
        @GET("secure/video/action.do?version=4.9.0.0&sessionid=1234567890&command=arc.frame&normalize=true&range=10")
        fun frame(
            @Query("video_in") camId: String,
            @Query("time") time: IntellectDateTime,
        ): Single<Result<ResponseBody>>

        /**
         * play and playReverse take the same parameters and differ only in their fixed command,
         * arc.play versus arc.play.reverse.
         */
        @Streaming
        @GET("secure/video/action.do?version=4.9.0.0&sessionid=1234567890&command=arc.play&normalize=true")
        fun play(
            @Query("video_in") camId: String,
            @Query("time_from") beginTime: IntellectDateTime,
            @Query("time_to") endTime: IntellectDateTime,
            @Query("imageHeight") imageHeight: Int,
            @Query("speed_factor") speed: Double,
            @Query("fps") fps: Int,
        ): Observable<Result<ResponseBody>>

        @Streaming
        @GET("secure/video/action.do?version=4.9.0.0&sessionid=1234567890&command=arc.play.reverse&normalize=true")
        fun playReverse(
            @Query("video_in") camId: String,
            @Query("time_from") beginTime: IntellectDateTime,
            @Query("time_to") endTime: IntellectDateTime,
            @Query("imageHeight") imageHeight: Int,
            @Query("speed_factor") speed: Double,
            @Query("fps") fps: Int,
        ): Observable<Result<ResponseBody>>

        /**
         * Unlike the other archive calls, this path carries no command parameter; only camera,
         * imageHeight and fps are added.
         */
        @Streaming
        @GET("secure/video/action.do?version=4.9.0.0&sessionid=1234567890&normalize=true")
        fun live(
            @Query("video_in") camId: String,
            @Query("imageHeight") height: Int,
            @Query("fps") fps: Int,
        ): Observable<ResponseBody>

        /**
         * Snapshot sends its size as height rather than imageHeight, and it is marked for
         * streaming like the live feed.
         */
        @Streaming
        @GET("secure/video/action.do?version=4.10.0.0&sessionid=1234567890&normalize=true&command=frame.video")
        fun snapshot(
            @Query("video_in") camId: String,
            @Query("height") imageHeight: Int,
        ): Observable<ResponseBody>

        /**
         * Everything except the camera is fixed in the path: a wide time window, max_count=10 and
         * a large split_threshold.
         */
        @GET("secure/video/action.do?version=4.9.0.0&sessionid=1234567890&command=arc.intervals&split_threshold=315360000&max_count=10&time_from=2000-01-01T00:00:00.000+00:00&time_to=2038-01-19T03:14:07.000+00:00")
        fun depth(@Query("video_in") camId: String): Observable<Records>

        // hierarchy
        @GET("secure/video/action.do?version=4.9.0.0&sessionid=1234567890&command=arc.intervals")
        fun intervals(
            @Query("video_in") camId: String,
            @Query("time_to") endTime: IntellectDateTime,
            @Query("time_from") beginTime: IntellectDateTime,
            @Query("max_count") limit: Int,
            @Query("offset") offset: Int,
            @Query("split_threshold") scale: Long,
        ): Observable<Records>

        /**
         * The parameters are declared end first, time_to before time_from, so positional callers
         * must pass the later time first; intervals and Configuration.events use the same order.
         * weeks, days, hours and minutes differ only in their fixed split_threshold (604800,
         * 86400, 3600 and 60), each a whole multiple of the next (604800 = 7 × 86400), and all use
         * max_count=1000.
         */
        @GET("secure/video/action.do?version=4.9.0.0&sessionid=1234567890&command=arc.intervals&split_threshold=604800&max_count=1000")
        fun weeks(
            @Query("video_in") camId: String,
            @Query("time_to") endTime: IntellectDateTime,
            @Query("time_from") beginTime: IntellectDateTime,
        ): Observable<Records>

        @GET("secure/video/action.do?version=4.9.0.0&sessionid=1234567890&command=arc.intervals&split_threshold=86400&max_count=1000")
        fun days(
            @Query("video_in") camId: String,
            @Query("time_to") endTime: IntellectDateTime,
            @Query("time_from") beginTime: IntellectDateTime,
        ): Observable<Records>

        @GET("secure/video/action.do?version=4.9.0.0&sessionid=1234567890&command=arc.intervals&split_threshold=3600&max_count=1000")
        fun hours(
            @Query("video_in") camId: String,
            @Query("time_to") endTime: IntellectDateTime,
            @Query("time_from") beginTime: IntellectDateTime,
        ): Observable<Records>

        @GET("secure/video/action.do?version=4.9.0.0&sessionid=1234567890&command=arc.intervals&split_threshold=60&max_count=1000")
        fun minutes(
            @Query("video_in") camId: String,
            @Query("time_to") endTime: IntellectDateTime,
            @Query("time_from") beginTime: IntellectDateTime,
        ): Observable<Records>
    }

    interface TelemetryIntl {
        companion object {

            /**
             * Annotation arguments must be compile-time constants, hence const val. Each move
             * method appends its own command, so moveLeft("5", "7", 3) requests
             * base&command=LEFT&cam.id=5&targetid=7&speed=3.
             */
            const val base = "secure/video/action.do?version=4.10.0.0&sessionid=DEADBEEF&target=PTZ"
        }

        /**
         * This is the generic form: the caller passes the command as a query parameter instead of
         * it being fixed in the path.
         */
        @GET(base)
        fun command(
            @Query("cam.id") camId: String,
            @Query("targetid") targetId: String,
            @Query("speed") speed: Int,
            @Query("command") command: String,
        ): Single<ResponseBody>

        @GET("$base&command=DOWN")
        fun moveDown(
            @Query("cam.id") camId: String,
            @Query("targetid") targetId: String,
            @Query("speed") speed: Int,
        ): Single<ResponseBody>

        @GET("$base&command=LEFT")
        fun moveLeft(
            @Query("cam.id") camId: String,
            @Query("targetid") targetId: String,
            @Query("speed") speed: Int,
        ): Single<ResponseBody>

        @GET("$base&command=RIGHT")
        fun moveRight(
            @Query("cam.id") camId: String,
            @Query("targetid") targetId: String,
            @Query("speed") speed: Int,
        ): Single<ResponseBody>

        @GET("$base&command=UP")
        fun moveUp(
            @Query("cam.id") camId: String,
            @Query("targetid") targetId: String,
            @Query("speed") speed: Int,
        ): Single<ResponseBody>

        /**
         * POINTMOVE sends one point as x and y, and AREAZOOM below adds w and h.
         */
        @GET("$base&command=POINTMOVE")
        fun moveToPoint(
            @Query("cam.id") camId: String,
            @Query("targetid") targetId: String,
            @Query("speed") speed: Int,
            @Query("x") x: Float,
            @Query("y") y: Float,
        ): Single<ResponseBody>

        @GET("$base&command=AREAZOOM")
        fun areaZoom(
            @Query("cam.id") camId: String,
            @Query("targetid") targetId: String,
            @Query("speed") speed: Int,
            @Query("x") x: Float,
            @Query("y") y: Float,
            @Query("w") w: Float,
            @Query("h") h: Float,
        ): Single<ResponseBody>


        @GET("$base&command=GO_PRESET")
        fun presetGo(
            @Query("cam.id") camId: String,
            @Query("targetid") targetId: String,
            @Query("speed") speed: Int,
            @Query("preset") preset: Int,
        ): Single<ResponseBody>

        @GET("$base&command=ZOOM_IN")
        fun zoomIn(
            @Query("cam.id") camId: String,
            @Query("targetid") targetId: String,
            @Query("speed") speed: Int,
        ): Single<ResponseBody>

        @GET("$base&command=ZOOM_OUT")
        fun zoomOut(
            @Query("cam.id") camId: String,
            @Query("targetid") targetId: String,
            @Query("speed") speed: Int,
        ): Single<ResponseBody>
    }

    interface Configuration {
        @GET("secure/configuration/")
        fun objects(): Single<List<Entity>>

        @GET("secure/events")
        fun events(
            @Query("to") endTime: IntellectDateTime,
            @Query("from") beginTime: IntellectDateTime,
            @Query("count") limit: Int,
        ): Observable<List<IntellectEvent>>

        /**
         * version and versionRaw hit the same path: version converts the body to a String, while
         * versionRaw keeps the raw body and status in a Result.
         */
        @GET("product/version")
        fun version(): Single<String>

        @GET("product/version")
        fun versionRaw(): Single<Result<ResponseBody>>

        /**
         * objectInfo returns the raw body, while objectState is converted into Entity.State.
         */
        @GET("secure/configuration/{id}/")
        fun objectInfo(@Path("id") id: String): Single<ResponseBody>

        @GET("secure/configuration/{id}/state/")
        fun objectState(@Path("id") id: String): Single<Entity.State>

        fun objectClassStates(objectClass: String): Observable<ResponseBody>

        fun objectClasses(): Observable<ResponseBody>
        fun objectClasses(objectClass: String): Observable<ResponseBody>
        fun objectClassState(
            objectClass: String,
            state: String,
        ): Observable<ResponseBody>

        /**
         * A HEAD request fetches no body; the Completable completes on a 2xx status and errors
         * otherwise.
         */
        @HEAD("secure/configuration/")
        fun checkAuth(): Completable

        @GET("secure/kartas/")
        fun plans(): Single<List<Plan>>
        @GET("secure/persons")
        fun persons(): Single<List<PersonDetails>>
    }

    interface Notification
}
