package com.pelrafen.an3.api.common

import com.pelrafen.an3.api.cloud.TokenStorage
import com.pelrafen.an3.api.util.ApiServiceFactory
import com.pelrafen.an3.model.Server
import io.reactivex.rxjava3.core.Single

/**
 * What ClientBuilder sets on the builder of one server kind before it builds the client.
 */
abstract class ServerClientBuilder(
    protected val clientApi: ApiServiceFactory,
    protected val tokenStorage: TokenStorage?,
    protected val server: Server,
) {
    protected var showCameras = false
    protected var configCacheDir: String? = null

    /**
     * Both setters return this builder so they chain before build; left unset, cameras are not
     * shown and no cache directory is given.
     */
    fun withShowCameras(value: Boolean) = apply { showCameras = value }

    fun withConfigCache(dir: String?) = apply { configCacheDir = dir }

    abstract fun build(): Single<Client>
}
