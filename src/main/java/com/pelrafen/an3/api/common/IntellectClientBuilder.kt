package com.pelrafen.an3.api.common

import com.pelrafen.an3.api.cloud.TokenStorage
import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.api.util.ApiServiceFactory
import com.pelrafen.an3.model.Server
import io.reactivex.rxjava3.core.Single

/**
 * Makes the Intellect client of a server whose version was checked, and connects it; showCameras
 * makes camera names carry their numbers, as the client's own builder lambda (ServerClientMapper)
 * passes it.
 */
class IntellectClientBuilder(clientApi: ApiServiceFactory, tokenStorage: TokenStorage?, server: Server) :
    ServerClientBuilder(clientApi, tokenStorage, server) {

    /**
     * An unset cache directory is passed as an empty string, since the client's constructor takes
     * a non-null path.
     */
    override fun build(): Single<Client> =
        IntellectClient(server, clientApi, configCacheDir ?: "", showCameras).connect()
}
