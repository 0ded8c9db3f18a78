package com.pelrafen.an3.api.common

import com.pelrafen.an3.api.axxonnext.AxxonNextClient
import com.pelrafen.an3.api.cloud.TokenStorage
import com.pelrafen.an3.api.util.ApiServiceFactory
import com.pelrafen.an3.model.Server
import io.reactivex.rxjava3.core.Single

/**
 * Makes the AxxonNext client of a server whose version was checked, and connects it;
 * showCameras makes camera names carry the host prefix.
 */
class NextClientBuilder(clientApi: ApiServiceFactory, tokenStorage: TokenStorage?, server: Server) :
    ServerClientBuilder(clientApi, tokenStorage, server) {

    /**
     * An unset cache directory is passed as an empty string, since the client's constructor takes
     * a non-null path.
     */
    override fun build(): Single<Client> =
        AxxonNextClient(server, clientApi, configCacheDir ?: "", showCameras).connect()
}
