package com.pelrafen.an3.api.common

import com.pelrafen.an3.api.cloud.TokenStorage
import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.api.util.ApiServiceFactory
import com.pelrafen.an3.model.Server
import io.reactivex.rxjava3.core.Single

/**
 * Makes the Intellect client of a server whose version was checked, and connects it; a server
 * reached over https is a secure one.
 */
class IntellectClientBuilder(clientApi: ApiServiceFactory, tokenStorage: TokenStorage?, server: Server) :
    ServerClientBuilder(clientApi, tokenStorage, server) {

    override fun build(): Single<Client> =
        IntellectClient(server, clientApi, configCacheDir ?: "", server.url?.isHttps == true).connect()
}
