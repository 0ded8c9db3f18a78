/*
 * Drives the main screen around a ClientHolder that it both clears and fills. disconnect empties
 * the holder and closes the view. restoreConnectionTo loads a saved server, connects, stores the
 * client and then restores the last fragment. showCamera checks a camera id against the
 * configuration and the combined archive before posting events on the RxBus, and start switches
 * menu features on or off from the server kind and version.
 */
package com.pelrafen.an3.screens.main_activity

import com.pelrafen.an3.api.common.ClientHolder
import com.pelrafen.an3.api.common.IClientBuilder
import com.pelrafen.an3.media.players.Player
import com.pelrafen.an3.model.ServerKind
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.Prefs
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.observeOnUiThread
import com.pelrafen.an3.utils.rx.rxBus.RxBus
import com.pelrafen.an3.utils.rxEvents.PushNotificationConsumed
import com.pelrafen.an3.utils.rxEvents.ShowCameraEvent
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import timber.log.Timber

class MainPresenter(
    val clientHolder: ClientHolder,
    val clientBuilder: IClientBuilder,
    val rxBus: RxBus,
    val db: IDb,
    val prefs: Prefs
) : PresenterBase<MainScreenContract.View>(), MainScreenContract.Presenter {

    init {
        Timber.d("create")
    }

    /**
     * Resets prefs.lastConnectedServerId to -1 and nulls clientHolder.client before closing, so
     * anything reading them afterwards sees no server and no client.
     */
    override fun disconnect() {
        prefs.lastConnectedServerId = -1
        clientHolder.client = null
        view?.close()
    }

    override fun restoreConnectionTo(serverId: Long) {
        Timber.i("connection restoring..")
        // A failed lookup returns silently without logging, so no connection attempt is made and
        // the view is left as it is.
        val server = try {
            db.getServerById(serverId)
        } catch (e: Exception) { return }

        (
            clientBuilder.connect(server)
                .doOnNext { client -> clientHolder.client = client }
                .subscribeOn(Schedulers.io())
                .observeOnUiThread()
                .subscribe(
                    { view?.restoreLastFragment() },
                    { e -> Timber.e(e, "connection failed") }
                )
        ).autodispose()
    }

    override fun showCamera(notificationId: Long, cameraId: String, time: Long) {
        Timber.i("feix onGotoCommand")
        // With no connected client the request is dropped without logging.
        val client = clientHolder.client ?: return
        // When the configuration lists cameraId, the flatMap yields false. Only a camera missing
        // from the configuration gets the combined-archive check, whose answer becomes the result.
        // For example, a camera present in the configuration ends with exists == false.
        client.configuration().cameras()
            .map { cam -> cam.id }
            .contains(cameraId)
            .flatMap { exists ->
                if (!exists)
                    client.combinedArchive().contains(cameraId)
                else
                    Single.just(false)
            }
            .subscribe(
                { exists ->
                    if (notificationId > 0)
                        rxBus.post(PushNotificationConsumed(notificationId))
                    // true posts the bare ShowCameraEvent(cameraId). false posts one carrying
                    // time, an empty list and the Stopped player state name.
                    val event = if (exists) ShowCameraEvent(cameraId) else ShowCameraEvent(cameraId, time, emptyList(), Player.State.Stopped.name)
                    rxBus.post(event)
                },
                { e -> Timber.e(e) }
            )
    }

    /**
     * With no client, server is null and every flag below is false. Each equality check on
     * server?.kind fails, and && then skips the version calls, which is also what makes server
     * non-null where isVersionGreaterOrEqualTo is called. For example, an AxxonNext server at
     * 4.5.10 shows audit but not alerts.
     */
    override fun start() {
        super.start()
        val server = clientHolder.client?.server
        view?.apply {
            setPersonsDbFeaturesVisible(clientHolder.client?.face()?.isPresent ?: false)
            setAuditVisible(server?.kind == ServerKind.AxxonNext)
            setBarcodeScannerVisible(
                server?.kind == ServerKind.Intellect
                        && server.isVersionGreaterOrEqualTo("4.11.3.3672")
            )
            setAlertsVisible(server?.kind == ServerKind.AxxonNext &&
                    server.isVersionGreaterOrEqualTo("4.5.11"))
        }
    }
}
