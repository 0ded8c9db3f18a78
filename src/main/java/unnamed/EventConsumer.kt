/*
 * Runs one of several event reactions chosen by caseIndex. Each case casts owner and event to the
 * pair it expects, so a mismatched pair throws ClassCastException at the cast.
 */
package unnamed

import com.pelrafen.an3.api.cloud.AxxonCloudClient
import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse
import com.pelrafen.an3.screens.actions.ActionsPresenter
import com.pelrafen.an3.screens.status.StatusPresenter
import io.reactivex.rxjava3.functions.Consumer
import java.util.Collections
import timber.log.Timber

/**
 * Consumes rx events
 */
class EventConsumer(
    private val owner: Any,
    private val caseIndex: Int
) : Consumer<Any>  {

    override fun accept(event: Any) {
        when (caseIndex) {
            // On reconnect, cameras and state are reloaded first. Then either live video restarts
            // or the snapshot cache is dropped, depending on the multicam preference.
            0 -> {
                val presenter = owner as MulticamPresenter
                val hasChanges = event as Boolean

                Timber.i("Reconnected. Has changes: $hasChanges")
                presenter.reloadCameras()
                presenter.reloadState()
                if (presenter.prefs.liveVideoInMulticam) {
                    presenter.startLiveVideo()
                } else {
                    presenter.invalidateSnapshotCache()
                }
            }
            // Stores the access and refresh tokens from the login response on the cloud client,
            // and records the login provider.
            1 -> {
                val user = owner as AxxonCloudClient.UserImpl
                val loginResponse = event as LoginResponse
                user.cloud.setTokens(loginResponse.accessToken, loginResponse.refreshToken)
                user.loginProvider = loginResponse.loginProvider
            }
            2 -> {
                val config = owner as IntellectClient.ConfigurationImpl
                val throwable = event as Throwable
                // On error, the server's entity cache entry is set to an empty list, so the server
                // maps to no entities.
                config.client.entityCache.put(config.client.server, Collections.emptyList())
            }
            3 -> {
                val presenter = owner as ActionsPresenter
                val time = event as Long
                // Each tick reapplies the current filters.
                presenter.applyFilters()
            }
            4 -> {
                val onFailedCallback = owner as () -> Unit
                @Suppress("UNUSED_VARIABLE")
                val throwable = event as Throwable

                Timber.e("no camera permission")
                // The callback runs after the log line, whatever the error was.
                onFailedCallback()
            }
            else -> {
                val presenter = owner as StatusPresenter
                val tick = event as Long
                // The ?. skips the update when the presenter has no view.
                presenter.view?.setUpdating(true)
            }
        }
    }

}
