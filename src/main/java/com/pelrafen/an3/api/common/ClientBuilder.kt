/*
 * Builds and caches connections to servers. build makes an ApiServiceFactory from the stored
 * settings and asks the server for its version, first through a JSON service and, on any error,
 * through a plain-text one. It rejects versions that Version1087P7Plus does not support, writes
 * the version onto the Server, then hands off to a per-kind builder whose own build yields the
 * Client. connect wraps build with MediaMapper.connect and keeps one AsyncSubject per server id,
 * so repeated calls share one connection attempt. The with* setters only store values that build
 * reads on each call, so they must be set before the connection they should affect.
 */
package com.pelrafen.an3.api.common

import com.pelrafen.an3.api.cloud.TokenStorage
import com.pelrafen.an3.api.util.ApiServiceFactory
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.ServerKind
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.AsyncSubject
import java.util.logging.Logger
import io.reactivex.rxjava3.functions.Function
import okhttp3.Interceptor
import unnamed.MediaMapper
import unnamed.ResponseTransformer

/**
 * Implementation of build new client to server connection
 */
internal class ClientBuilder : IClientBuilder {

    private var userAgent: String? = null

    var configCacheDir: String? = null

    private var tokenStorage: TokenStorage? = null

    val logger: Logger = Logger.getLogger("ClientBuilder")

    private var loggingInterceptor: Interceptor? = null

    private var chuckInterceptor: Interceptor? = null

    var showCameras = false

    // one pending or finished connection per server id
    private val clients = mutableMapOf<Long, Observable<Client>>()

    override fun showCamerasId(value: Boolean): IClientBuilder {
        this.showCameras = value
        return this
    }

    override fun withUserAgent(userAgent: String): IClientBuilder {
        this.userAgent = userAgent
        return this
    }

    override fun withConfigCacheDir(configCacheDir: String): IClientBuilder {
        this.configCacheDir = configCacheDir
        return this
    }

    override fun withHttpLogginInteceptor(interceptor: Interceptor?): IClientBuilder {
        this.loggingInterceptor = interceptor
        return this
    }

    override fun withHttpChuckInteceptor(interceptor: Interceptor?): IClientBuilder {
        this.chuckInterceptor = interceptor
        return this
    }

    override fun withTokenStorage(tokenStorage: TokenStorage): IClientBuilder {
        this.tokenStorage = tokenStorage
        return this
    }

    @Throws(IllegalArgumentException::class)
    override fun build(server: Server): Single<Client> {
        // The logging interceptor is added before the chuck one, and this same factory is then
        // passed on as clientApi to the per-kind builder.
        val serviceFactory = ApiServiceFactory()
            .withServer(server)
            .withUserAgent(userAgent)
            .withTokenStorage(tokenStorage)
            .withHttpInteceptor(loggingInterceptor)
            .withHttpInteceptor(chuckInterceptor)

        val productApiJson = serviceFactory.createJsonService(ClientApi.Product::class.java)
        val productOld = serviceFactory.createTextService(ClientApi.ProductOld::class.java)

        // The fallback catches any error of the JSON call or of serverVersionMapper. The support
        // check comes after the fallback, so an unsupported version from either path still fails
        // the Single with the unsupported-version exception, and that exception is not sent back
        // into the fallback.
        return productApiJson
            .version()
            .map(ResponseTransformer.serverVersionMapper)
            .onErrorResumeNext(deprecatedConnection(productOld))
            .map { version ->
                if (!Version1087P7Plus.isSupport(version as String)) {
                    throw UnsupportedAxxonNextVersException()
                }
                return@map version
            }
            .doOnSuccess { version: String -> server.version = version }
            .map {
                // An exception thrown inside this map, such as the one for an unknown server kind,
                // reaches the caller as the Single's error rather than being thrown from build
                // itself.
                when (server.kind) {
                    ServerKind.Intellect -> IntellectClientBuilder(
                        clientApi = serviceFactory,
                        tokenStorage = tokenStorage,
                        server = server
                    )
                    ServerKind.AxxonNext -> NextClientBuilder(
                        clientApi = serviceFactory,
                        tokenStorage = tokenStorage,
                        server = server
                    )
                    else -> throw IllegalArgumentException("Unsupported server kind: ${server.kind}")
                }.withShowCameras(showCameras)
                    .withConfigCache(configCacheDir)
            }
            .flatMap { builder -> builder.build() }
            .subscribeOn(Schedulers.io())
            .doOnSuccess { logger.info("Connected to server ${server.id}. ${server.name}") }
            .doOnError { logger.warning("Connection failed to server ${server.id}. ${server.name}")  }
    }

    /**
     * The fallback of the version request: the same endpoint read as plain text, as older
     * servers answer it.
     */
    private fun deprecatedConnection(productOld: ClientApi.ProductOld) =
        Function<Throwable, Single<String>> { productOld.version() }

    /**
     * This is eager: the build starts on this call, not on subscription. The subject is stored
     * before build is subscribed, so a second call for the same id while the first is still
     * connecting gets the same subject instead of starting a second build.
     */
    override fun connect(server: Server): Observable<Client> {
        return if (clients.containsKey(server.id)) {
            logger.info("Reuse client: ${server.name}")
            clients[server.id]!!
        } else {
            logger.info("Create new client: ${server.name}")
            // AsyncSubject emits only the last value and only after completion, so early and late
            // subscribers alike receive the one Client, or the error.
            val subject = AsyncSubject.create<Client>()
            clients[server.id] = subject
            build(server)
                .flatMap { MediaMapper.connect.apply(it) as Single<Client> }
                .doOnSuccess { logger.info("Client connected: $it") }
                .toObservable()
                .subscribe(subject)
            subject
        }
    }
}
