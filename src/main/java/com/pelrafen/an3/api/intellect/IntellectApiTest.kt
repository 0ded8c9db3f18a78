/*
 * Declares probe versions of IntellectApi endpoints in which every method returns
 * Single<Result<ResponseBody>>. The body arrives raw and unconverted, and HTTP or network failures
 * arrive as Result values, so a caller can check each endpoint's answer without the Single
 * erroring. Streaming calls are Singles here too, and some arguments are fixed in the path, such
 * as count=1 for events and height=10 for snapshot.
 */
package com.pelrafen.an3.api.intellect

import com.pelrafen.an3.model.intellect.IntellectDateTime
import hu.akarnokd.rxjava3.retrofit.Result
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

interface IntellectApiTest {

    @GET("secure/video/action.do?version=4.9.0.0&sessionid=1234567890&command=arc.intervals&split_threshold=315360000&max_count=10&time_from=2000-01-01T00:00:00.000+00:00&time_to=2038-01-19T03:14:07.000+00:00")
    fun depth(@Query("video_in") camId: String?): Single<Result<ResponseBody>>

    @GET("secure/video/action.do?version=4.9.0.0&sessionid=1234567890&command=arc.play&normalize=true")
    @Streaming
    fun play(
        @Query("video_in") camId: String,
        @Query("time_from") beginTime: IntellectDateTime,
        @Query("time_to") endTime: IntellectDateTime,
        @Query("imageHeight") imageHeight: Int,
        @Query("speed_factor") speed: Double,
        @Query("fps") fps: Int,
    ): Single<Result<ResponseBody>>

    @GET("secure/video/action.do?version=4.9.0.0&sessionid=1234567890&normalize=true")
    @Streaming
    fun live(
        @Query("video_in") camId: String,
        @Query("imageHeight") height: Int,
        @Query("fps") fps: Int,
    ): Single<Result<ResponseBody>>

    @GET("secure/video/action.do?version=4.10.0.0&sessionid=1234567890&normalize=true&command=frame.video&height=10")
    fun snapshot(
        @Query("video_in") camId: String,
    ): Single<Result<ResponseBody>>


    @GET("secure/events?count=1&from=2000-01-01T00:00:00.000+00:00&to=2038-01-19T03:14:07.000+00:00")
    fun events(): Single<Result<ResponseBody>>

    @GET("secure/actions/")
    fun macroActions(): Single<Result<ResponseBody>>

    /**
     * Retrofit rejects a null path value with IllegalArgumentException, so objectId must be set
     * even though its type is nullable.
     */
    @GET("secure/configuration/{object}/state/actions/")
    fun objectActions(@Path("object") objectId: String?): Single<Result<ResponseBody>>

    @GET("secure/configuration/")
    fun objects(): Single<Result<ResponseBody>>

    @GET("product/version/")
    fun version(): Single<Result<ResponseBody>>

    @GET("secure/kartas/")
    fun plans(): Single<Result<ResponseBody>>
}
