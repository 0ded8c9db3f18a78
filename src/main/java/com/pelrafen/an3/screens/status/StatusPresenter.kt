/*
 * Drives the status screen for the connected server. On start it shows the server's common data
 * and version, polls webserver statistics every ten seconds, lists the domain's hosts, counts
 * online cameras from state updates, loads cloud licenses and shows the stored push subscription
 * state. Push actions from the view go to the push service manager, and failures come back to the
 * view by kind through onPushError. Asynchronous results are observed on the UI thread before they
 * reach the view. The camera state map filled by the update stream is what onCamerasStateDetails
 * later turns into a sorted list.
 */
package com.pelrafen.an3.screens.status

import com.pelrafen.an3.api.cloud.IAxxonCloudClient
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.model.CameraStateItem
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.model.axxonnext.CameraState
import com.pelrafen.an3.model.axxonnext.WebserverStatistic
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.Flavor
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.push.IPushServiceManager
import com.pelrafen.an3.utils.rx.observeOnUiThread

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import timber.log.Timber

import unnamed.DisposableFactory
import unnamed.HostStatusFunction
import unnamed.StatusHandlerConsumer
import unnamed.StatusUpdateConsumer2

class StatusPresenter(
    private val clientHolder: ClientHolder,
    private val cloudClient: IAxxonCloudClient,
    private val prefs: Prefs,
    private val pushes: IPushServiceManager,
    private val db: IDb
) : PresenterBase<StatusContract.View>(), StatusContract.Presenter {

    /**
     * Read once at construction and throws if the holder has no client, so the presenter must only
     * be built while a server is connected.
     */
    val client: Client = clientHolder.client!!

    private val refreshPeriodSec: Long = 10
    /**
     * Last known state per camera id; entries are only added or overwritten, never removed, so the
     * size counts every camera seen.
     */
    val cameraStates = HashMap<String, CameraState.State>()

    private var pushDisposable: Disposable = DisposableFactory.empty()
    private var cameraDisposable: Disposable = DisposableFactory.empty()
    private var statisticsDisposable: Disposable = DisposableFactory.empty()
    /** The one-second ticker that shows the server time and uptime of the last webserver statistic. */
    var uptimeDisposable: Disposable = DisposableFactory.empty()

    override fun start() {
        super.start()
        view?.showCommon(client.server, null)
        client.configuration().version()
            .observeOnUiThread()
            .subscribe({
                view?.showCommon(client.server, it)
            }, { Timber.e(it) })

        val feature = client.statistics()
        if (feature.isPresent) {
            val statistics = feature.get()

            if (!Flavor.isSafaricom()) {
                // Disposes any earlier poll before starting another, so a repeated start does not
                // leave two pollers running.
                statisticsDisposable.dispose()
                // Zero initial delay fires at once, then every refreshPeriodSec seconds (0 s, 10
                // s, 20 s, ...); each tick sets the updating flag before the request.
                statisticsDisposable = Flowable.interval(0, refreshPeriodSec, TimeUnit.SECONDS)
                    .observeOnUiThread()
                    .doOnNext { view?.setUpdating(true) }
                    .flatMapSingle {
                        val singles = mutableListOf<Single<out Any>>()
                        // The client has no time or per-server statistics call: time and uptime come
                        // with the webserver statistic, the camera counts from the state updates below.
                        singles.add(statistics.webserver())

                        // Merge emits in completion order, not request order, so the result list
                        // is handled by type below, never by position. If one statistic fails, the
                        // whole tick fails.
                        Single.merge(singles).toList()
                    }
                    // The statistics answer on the io thread; the view is shown on the UI thread.
                    .observeOnUiThread()
                    .doOnNext { stats ->
                        view?.setUpdating(false)
                        stats.forEach { stat ->
                            when (stat) {
                                is WebserverStatistic -> {
                                    view?.showWebserver(stat)
                                    StatusUpdateConsumer2(this@StatusPresenter, 1).accept(stat)
                                }
                            }
                        }
                    }
                    .subscribe({}, { Timber.e(it) })
                    .autodispose()
                // Each host of the domain with its parameters, listed once the last one answers.
                statistics.hardware()
                    .flatMap { HostStatusFunction(statistics).apply(it) as Observable<StatusContract.Host> }
                    .toList()
                    .observeOnUiThread()
                    .subscribe(StatusHandlerConsumer(this, 5), { Timber.e(it) })
                    .autodispose()
            }
        } else {
            // Only logs; without statistics neither the poll nor the host list is started.
            Timber.w("server not support camera state statistics")
        }

        val stateApi = client.cameraState()
        if (stateApi.isPresent) {
            val api = stateApi.get()
            // Errors of the update stream are dropped, so the last counts stay on screen.
            api.observeChanges()
                .observeOnUiThread()
                .subscribe({
                    // Later maps overwrite earlier states of the same id: {a: Online} then {a:
                    // Offline, b: Online} gives 1 online of 2.
                    cameraStates.putAll(it)
                    // All is the number of distinct camera ids seen so far, online those whose
                    // last state is Online.
                    view?.showCameraStates(cameraStates.values.count { it == CameraState.State.Online }, cameraStates.size)
                }, {})
                .autodispose()
        } else {
            // Without state updates, online is shown as 0 and all as the number of configured
            // cameras.
            client.configuration().cameras()
                .count()
                .observeOnUiThread()
                .subscribe({
                    view?.showCameraStates(0, it.toInt())
                }, { Timber.e(it) })
                .autodispose()
            Timber.w("server not support camera state updates")
        }

        // Licenses are loaded only for cloud servers outside the Safaricom flavor.
        if (!Flavor.isSafaricom() && client.server.isCloud()) {
            cloudClient.domains().getKeys(client.server.cloudDomainId)
                .observeOnUiThread()
                .subscribe({
                    view?.setLicenses(it)
                }, { Timber.e(it) })
                .autodispose()
        }

        // The subscription state comes from the stored server setting, not from the server, and is
        // shown only for Intellect servers and for cloud servers of kind AxxonNext.
        if (client.server.kind == ServerKind.Intellect
            || client.server.isCloud()
        ) {
            val serverSetting = db.getServerSetting(client.server.id)
            when (client.server.kind) {
                ServerKind.AxxonNext -> {
                    view?.showPushSubscryptionState(serverSetting.pushSubscribtionState)
                }
                ServerKind.Intellect -> {
                    // the subscription state is shown only for server versions that support it
                    val axxonSmart = client.server.isVersionGreaterOrEqualTo("4.11.2.2582")
                    val axxonLite = client.server.isVersionGreaterOrEqualTo("4.12.0")
                    val axxonLiteWithBugfix = client.server.isVersionGreaterOrEqualTo("4.12.0.1736")
                    // Shown from 4.11.2.2582 up to 4.12.0, then again from 4.12.0.1736:
                    // 4.12.0.1000 passes the first two checks but not the third, so nothing is
                    // shown.
                    if (axxonLiteWithBugfix || (axxonSmart && !axxonLite)) {
                        view?.showPushSubscryptionState(serverSetting.pushSubscribtionState)
                    }
                }

                else -> {}
            }
        }

        // A silent test push probes the subscription; its failure is not reported.
        checkSubscryption()

        if (Flavor.isCWerk() && client.server.isCloud()) {
            view?.showCammeta(client.server.cloudDomainId)
        }
    }

    override fun pushClear(eventId: String?) {
        pushes.clear(eventId)
            .observeOnUiThread()
            .subscribe({}, { view?.onPushError(StatusContract.PushError.CLEAR) })
            .autodispose()
    }

    override fun pushSnooze(from: Long, to: Long) {
        // Both bounds are formatted through AxxonNextDateTime before they go to the push manager.
        val strFrom = AxxonNextDateTime(from).toString()
        val strTo = AxxonNextDateTime(to).toString()
        pushes.snooze(strFrom, strTo)
            .observeOnUiThread()
            .subscribe({}, { view?.onPushError(StatusContract.PushError.SNOOZE) })
            .autodispose()
    }

    override fun pushTest() {
        runPushTest(false)
    }

    override fun checkSubscryption() {
        runPushTest(true)
    }

    /**
     * Shared by pushTest (false) and checkSubscryption (true): success is ignored, and an error
     * reaches the view only for the user-started test.
     */
    private fun runPushTest(testSubscribtionState: Boolean) {
        pushes.test()
            .observeOnUiThread()
            .subscribe({}, {
                if (!testSubscribtionState) {
                    view?.onPushError(StatusContract.PushError.TEST)
                }
            })
            .autodispose()
    }

    /**
     * On success the view shows the new state and a silent test follows; on failure the view keeps
     * the old state and gets SUBSCRIBE or UNSUBSCRIBE, matching the requested state.
     */
    override fun changePushSubscribtionState(newState: Boolean) {
        pushes.changePushSubscribtionState(newState)
            .observeOnUiThread()
            .subscribe({
                view?.showPushSubscryptionState(newState)
                runPushTest(true)
            }, {
                view?.onPushError(
                    if (newState) StatusContract.PushError.SUBSCRIBE
                    else StatusContract.PushError.UNSUBSCRIBE
                )
            })
            .autodispose()
    }

    override fun onCamerasStateDetails() {
        // Each name is fetched with blockingGet, one lookup per camera on the calling thread, and
        // a failed lookup gives an empty name. The list is sorted by id, then stably by state,
        // then reversed, so the last states come first with ids descending within each state.
        val list = cameraStates.map {
            CameraStateItem().apply {
                id = it.key
                state = it.value
                name = client.configuration().cameraById(id)
                    .map { camera -> camera.name }.onErrorReturn { "" }.blockingGet()
            }
        }
            .sortedWith(Comparator { first, second -> compareValues(first.id, second.id) })
            .sortedBy { it.state }
            .reversed()
            .toList()

        view?.showCamerasStateDetails(list)
    }

    /**
     * Forgets the last connected server (-1), clears the shared client and closes the view; the
     * client field of this presenter still holds the old client.
     */
    override fun disconnect() {
        prefs.lastConnectedServerId = -1
        clientHolder.client = null
        view?.close()
    }
}
