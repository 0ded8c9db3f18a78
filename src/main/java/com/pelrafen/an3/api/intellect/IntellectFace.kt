/*
 * Implements the face-recognition client for one server id on an Intellect server. The constructor
 * builds a base URL from the server URL plus a face path and creates the JSON service from it.
 * Each call then puts that server id into its request, subscribes on the io scheduler and passes
 * the reply through the shared mappers.
 */
package com.pelrafen.an3.api.intellect

import com.pelrafen.an3.api.common.ClientApi
import com.pelrafen.an3.api.util.ApiServiceFactory
import com.pelrafen.an3.model.face.FaceRequest
import com.pelrafen.an3.model.face.Person
import com.pelrafen.an3.model.face.PersonsRequest
import com.pelrafen.an3.model.face.ProtocolRequest
import com.pelrafen.an3.model.face.ProtocolResponse

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.InputStream

import okhttp3.HttpUrl

import unnamed.AuthCheckMapper
import unnamed.AuthErrorFallback
import unnamed.DevicesRegistryMapper
import unnamed.FaceEventThresholdMapper
import unnamed.IterableMapper
import unnamed.KeysMapper
import unnamed.ResponseMapper2
import unnamed.SessionAcquireMapper

class IntellectFace(
    apiServiceFactory: ApiServiceFactory,
    intellectServerUrl: HttpUrl,
    firServerId: String,
) : ClientApi.Face {
    private val api: IntellectApi.Face
    private val serverId = firServerId

    init {
        // Only the user, password, scheme, host, port and path are copied, so any query or
        // fragment of the server URL is dropped. OkHttp replaces an empty last segment, so a path
        // of "/" with id 7 gives "/secure/face/7/firserver/", trailing slash included.
        val httpUrl = HttpUrl.Builder()
            .username(intellectServerUrl.username)
            .password(intellectServerUrl.password)
            .scheme(intellectServerUrl.scheme)
            .host(intellectServerUrl.host)
            .port(intellectServerUrl.port)
            .encodedPath(intellectServerUrl.encodedPath)
            .addPathSegments("secure/face/${firServerId}/firserver/")
            .build()
            .toString()

        api = apiServiceFactory.createJsonService(
            IntellectApi.Face::class.java,
            httpUrl
        )
    }

    override fun persons(count: Int): Single<List<Person>> =
        api.persons(
            PersonsRequest(serverId = serverId).also {
                it.pageSize = count
            }
        )
            .subscribeOn(Schedulers.io())
            .map(AuthCheckMapper.SORTED_PERSONS)

    override fun findFaces(faceImageBase64: String): Observable<Person> =
        api.findFaces(
            FaceRequest().also {
                it.serverId = serverId
                it.image = faceImageBase64
            }
        )
            .subscribeOn(Schedulers.io())
            .map(KeysMapper.FOUND_FACES)
            .flatMapObservable(SessionAcquireMapper.TO_OBSERVABLE)
            .flatMapIterable(DevicesRegistryMapper.PERSON_LIST)

    override fun faceImage(imageId: String): Single<InputStream> =
        api.image(serverId, imageId)
            .map(ResponseMapper2.BYTE_STREAM)
            .subscribeOn(Schedulers.io())

    override fun events(request: ProtocolRequest, threshold: Int): Single<List<ProtocolResponse.FaceEvent>> = api
        .events(
            request.apply {
                // apply changes the caller's own request object, so its serverId stays overwritten
                // after this call returns.
                serverId = this@IntellectFace.serverId
            })
        .subscribeOn(Schedulers.io())
        .map(AuthErrorFallback.EVENT_LIST)
        .toObservable()
        .flatMapIterable(IterableMapper.FACE_EVENTS)
        .map(FaceEventThresholdMapper(threshold))
        .toList()
}
