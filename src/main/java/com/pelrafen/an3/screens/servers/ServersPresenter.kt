/*
 * Drives the server list screen: it reads servers from the db, filters them by the search query
 * and pushes them to the attached view. Connecting builds a Client through clientBuilder, which
 * may go through a user-confirmed redirect to a cloud host, then stores it in clientHolder. Local
 * status checks build a client for each non-cloud server on a staggered timer and show its
 * cameras; starting a connection cancels these checks. Cloud calls load cloud servers into the db
 * and check authorisation. Every subscription is registered through autodispose.
 */
package com.pelrafen.an3.screens.servers

import com.annimon.stream.Optional
import com.pelrafen.app.App
import com.pelrafen.an3.api.cloud.IAxxonCloudClient
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.api.common.IClientBuilder
import com.pelrafen.an3.api.util.ConnectionError
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.Analytics
import com.pelrafen.an3.utils.Flavor
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.observeOnUiThread
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber
import java.net.URL
import java.util.concurrent.TimeUnit
import unnamed.MultiCaseConsumer3
import unnamed.ScreenCallbackConsumer

class ServersPresenter(
        private val clientBuilder: IClientBuilder,
        val clientHolder: ClientHolder,
        val cloudClient: IAxxonCloudClient,
        val db: IDb,
        val prefs: Prefs,
        val analytics: Analytics
) : PresenterBase<ServersContract.View>(), ServersContract.Presenter {

    var connecting = false
    /**
     * Starts as an already-disposed placeholder, so cancelConnection has nothing to cancel before
     * the first connect.
     */
    private var connectionDisposable: Disposable = Disposable.disposed()
    /**
     * Stays -1 until connect is first called, and retryConnection treats -1 as no server.
     */
    var lastServerId: Long = -1
    /**
     * An empty query means no filter. A non-empty query also makes checkLocalServersStatus skip
     * its checks.
     */
    private var searchQuery = ""
    /**
     * Holds the pending chains of the latest status-check run, so that a new run or a connect can
     * cancel them.
     */
    private var statusCheckDisposables = CompositeDisposable()

    override fun addServer(url: String) {
        val server = Server.createLocal(-1, url)
        db.putServer(server)
        updateServersList()
    }

    fun buildClient(server: Server): Single<Client> {
        // A server without a URL fails at once as OFFLINE, without calling the builder.
        return if (server.url == null) {
            Single.error(ConnectionError(ConnectionError.Reason.OFFLINE))
        } else {
            // doOnSuccess sits before onErrorResumeNext, so a client built after a redirect is
            // reported to analytics by the nested buildClient call, not here.
            clientBuilder.build(server)
                    // Error intercepted inside the onErrorResumeNext
                    .doOnSuccess {
                        // Report connection to analytics
                        analytics.connection(it)
                    }
                    .onErrorResumeNext { error ->
                        val host = server.url?.host
                        // Check if we are redirected to Cloud Services!
                        if (error is ConnectionError) {

                            val redirectStr = error.data
                            // Only a REDIRECT error that carries a target string is considered
                            // here.
                            if (error.reason == ConnectionError.Reason.REDIRECT && redirectStr != null) {
                                val newUrl = URL(redirectStr)
                                val newHost = newUrl.host
                                // The redirect is offered only when the new host contains "cloud";
                                // any other target fails with the original error.
                                if (host != null && newHost.contains("cloud")) {
                                    // The redirected server holds only the new host and is not put
                                    // into the db here.
                                    val newServer = Server.createLocal(-1, newHost)

                                    // With no view attached, let does not run and the original
                                    // error is passed through.
                                    view?.showRedirectConfirmation(host, newHost)?.let { confirmation ->
                                        return@onErrorResumeNext confirmation.subscribeOn(AndroidSchedulers.mainThread())
                                            .andThen(Single.defer { buildClient(newServer) })
                                    }
                                }
                            }
                        }
                        // Reached for every error that is not a confirmable cloud redirect.
                        Single.error(error)
                    }
        }
    }

    override fun cancelConnection() {
        connectionDisposable.dispose()
    }

    override fun cancelSearchByName() {
        searchByName("")
    }

    override fun checkCloudAuth() {
        // The error handler is empty, so a failed check triggers no view call.
        val obs = cloudClient.checkAuthorisation()
        obs.observeOnUiThread()
                .subscribe(ScreenCallbackConsumer(this, 3), {
                    // Unable to connect to cloud, offline or other error, but token may be valid
                })
                .autodispose()
    }

    /** Checks the status of local servers one after another */
    override fun checkLocalServersStatus() {
        // The prefs switch disables status checks entirely.
        if (!prefs.checkLocalServersStatus) return
        // Do not check remote servers if user search for something
        if (searchQuery.isEmpty() && !Flavor.isSafaricom()) {
            Timber.d("checkLocalServersStatus. Size=${db.getServers().size}")
            // Clearing disposes the previous run's pending timers before a new set is created.
            statusCheckDisposables.clear()
            statusCheckDisposables = CompositeDisposable()

            // Cloud servers are not checked
            db.getServers().filter { it.origin != Server.Origin.CLOUD }
                    .filter { !(it.origin == Server.Origin.DEMO && !prefs.isDemoServersVisible) }
                    .forEachIndexed { i, server ->
                        view?.updateServerItem(server, emptyList())
                        // Checks are staggered by 200 ms per position, so the third server in the
                        // list (i = 2) starts after 600 ms.
                        val disposable = Observable.timer(200L * (i + 1), TimeUnit.MILLISECONDS)
                                .flatMapSingle { buildClient(server) }
                                .observeOnUiThread()
                                .map { Optional.of(it) }
                                .doOnError {
                                    Timber.e("Server status check error")
                                }
                                .onErrorReturnItem(Optional.empty())
                                .filter { it.isPresent }
                                .map { it.get() }
                                .flatMapSingle { it.configuration().cameras().toList().subscribeOn(Schedulers.io()).observeOnUiThread() }
                                .subscribe({
                                    view?.updateServerItem(server, it)
                                }, {
                                    // Reached only when loading the cameras fails.
                                    view?.updateServerItem(server, emptyList())
                                })
                                .autodispose()

                        statusCheckDisposables.add(disposable)
                    }
        }
    }

    /** Enter the selected server */
    override fun connect(serverId: Long) {
        // The id is saved before the lookup, so retryConnection retries even an id whose lookup
        // failed.
        lastServerId = serverId
        // If the db lookup throws, connect returns without calling the view at all.
        val server = try {
            db.getServerById(serverId)
        } catch (e: Exception) {
            return
        }

        view?.onConnectionProgress(server.name)

        // Stop pending server status checks
        statusCheckDisposables.clear()

        // The client is stored in clientHolder before the name is emitted, so it is already set
        // when onConnectionSuccess runs. The last-connected id is saved only on success.
        buildClient(server)
                .doOnSuccess { clientHolder.client = it }
                // The server is stored with the version it answered, so its kind is known from the db.
                .doOnSuccess { MultiCaseConsumer3(this, 3).accept(it.server) }
                .map { it.server.name }
                .subscribeOn(Schedulers.io())
                .observeOnUiThread()
                .subscribe({ name ->
                    prefs.lastConnectedServerId = lastServerId
                    view?.onConnectionSuccess(name)
                }, {
                    view?.onConnectionFailed(it)
                })
                .also {
                    // cancelConnection disposes whichever subscription was stored here most
                    // recently.
                    connectionDisposable = it.autodispose()
                }
    }

    override fun connectToLastServer() {
        if (prefs.isAutoconnect) {
            try {
                // Uses the id saved by the last successful connect. Exceptions thrown
                // synchronously by connect are logged and ignored.
                connect(prefs.lastConnectedServerId)
            } catch (e: Exception) {
                Timber.e("unable to connect last server")
            }
        }
    }

    lateinit var client: Client

    override fun refreshCloudServers() {
        Timber.i("refreshCloudServers..")
        cloudClient.domains().getServers()
                .observeOnUiThread()
                .subscribe({ servers ->
                    servers.forEach { db.putServer(it) }
                    // The list is redrawn once, after every returned server has been put into the
                    // db. On error only the waiter is cancelled.
                    updateServersList()
                }, {
                    view?.cancelWaiter()
                })
                .autodispose()
    }

    override fun retryConnection() {
        // Does nothing until connect has been called at least once.
        if (lastServerId != -1L) {
            connect(lastServerId)
        }
    }

    override fun searchState(isActive: Boolean): List<Server>? {
        // While the search stays active, null tells the view to keep its list. Closing the search
        // clears the query and returns all servers unfiltered.
        if (isActive) return null
        searchQuery = ""
        return db.getServers()
    }

    override fun searchByName(query: String) {
        // The list is redrawn straight away with the new filter. An empty query, as sent by
        // cancelSearchByName, shows every server.
        searchQuery = query
        updateServersList()
    }

    override fun start() {
        super.start()
        updateServersList()
        checkCloudAuth()
        view?.setCloudEnabled(false)

        var bn = "master"
        if (bn.contains("master", true)) bn = ""

        view?.showBranchName(bn)

        // Ask the old app for its servers only once
        if (!prefs.isServersAskedFromOldApp && Flavor.isAxxon()) {
            view?.requestServersFromOldApp()
            // The flag is set right after asking, so the request is made once whether or not the
            // old app answers.
            prefs.isServersAskedFromOldApp = true
        }
        App.instance?.isAppStarted = true
    }

    override fun updateServersList() {
        // Matching is a case-insensitive substring test, so "lab" matches "Main LAB 2"; a blank
        // query keeps every server.
        val servs = db.getServers().filter { searchQuery.isBlank() || it.name.contains(searchQuery, true) }
        view?.showServers(servs)
    }
}
