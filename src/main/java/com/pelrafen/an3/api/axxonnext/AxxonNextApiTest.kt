/*
 * Reaches a subset of the same endpoints as AxxonNextApi, but every method returns
 * Single<Result<ResponseBody>>. Bodies therefore stay unparsed, and HTTP error statuses and I/O
 * failures arrive as values rather than as errors. Several templates pin query values, such as
 * limit=1 or h=10, so these calls take fewer arguments than their counterparts.
 */
package com.pelrafen.an3.api.axxonnext

import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime

import hu.akarnokd.rxjava3.retrofit.Result

import io.reactivex.rxjava3.core.Single

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

interface AxxonNextApiTest {

    /**
     * This template has a trailing slash that the version path in Configuration lacks.
     */
    @GET("product/version/")
    fun version(): Single<Result<ResponseBody>>

    @GET("video-sources/")
    fun videoSources(): Single<Result<ResponseBody>>

    @GET("video-origins/")
    fun videoOrigins(): Single<Result<ResponseBody>>

    /**
     * filter and next_page are nullable here. Retrofit omits a null query entirely, so
     * cameraList(null, null, 10) sends only limit=10.
     */
    @GET("camera/list/")
    fun cameraList(
        @Query("filter", encoded = true) filter: String?,
        @Query("next_page", encoded = true) next_page: String?,
        @Query("limit", encoded = true) limit: Int
    ): Single<Result<ResponseBody>>

    @GET("layouts")
    fun layouts(): Single<Result<ResponseBody>>

    @GET("group")
    fun getTree(): Single<Result<ResponseBody>>

    /**
     * Sends no archive query, unlike Archive.depth.
     */
    @GET("archive/contents/intervals/{videoSourceId}/future/past?limit=1&scale=1")
    fun depth(
        @Path(
            value = "videoSourceId",
            encoded = true
        ) camId: String
    ): Single<Result<ResponseBody>>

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
    ): Single<Result<ResponseBody>>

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
    ): Single<Result<ResponseBody>>

    @GET("live/media/snapshot/{videoSourceId}/?w=0&h=10")
    fun snapshot(
        @Path(
            value = "videoSourceId",
            encoded = true
        ) camId: String
    ): Single<Result<ResponseBody>>

    @GET("statistics/hardware")
    fun hardware(): Single<Result<ResponseBody>>

    @GET("statistics/hardware/domain")
    fun domain(): Single<Result<ResponseBody>>

    @GET("statistics/webserver")
    fun webserver(): Single<Result<ResponseBody>>

    @GET("hosts")
    fun hosts(): Single<Result<ResponseBody>>

    @GET("macro/list")
    fun macroActionsAll(): Single<Result<ResponseBody>>

    /**
     * Pinned to offset 0 and limit 1 with no type filter, so at most one event is requested.
     */
    @GET("archive/events/detectors/future/past?offset=0&limit=1")
    fun eventsDetectorsAll(): Single<Result<ResponseBody>>

    @GET("archive/events/alerts/future/past?offset=0&limit=1")
    fun eventsAlertsAll(): Single<Result<ResponseBody>>
}
