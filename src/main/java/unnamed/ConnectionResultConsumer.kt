/*
 * Shared Rx consumer whose caseId picks the target. Case 0 treats the target as a MapsFragment and
 * reports a granted permission. Any other case treats it as a ServersPresenter and records a
 * successful connection.
 */
package unnamed

import com.pelrafen.an3.screens.maps.MapsFragment
import com.pelrafen.an3.screens.servers.ServersPresenter
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class ConnectionResultConsumer(val target: Any, val caseId: Int) : Consumer<Any> {
    override fun accept(t: Any) {
        when (caseId) {
            0 -> {
                val fragment = target as MapsFragment
                val granted = t as Boolean
                fragment.presenter.permissionGranted()
            }

            else -> {
                // Any caseId other than 0 lands here, so the target must be a ServersPresenter or
                // the cast throws.
                val presenter = target as ServersPresenter
                val connected = t as Boolean
                Timber.i("CONNECTION SUCCESSFUL 2")
                presenter.lastServerId = -1L
                presenter.clientHolder.client = presenter.client
                // client is read after the holder is set, so prefs, view and analytics see
                // the same client.
                presenter.prefs.lastConnectedServerId = presenter.client.server.id
                presenter.view?.onConnectionSuccess(presenter.client.server.name)
                presenter.analytics.connection(presenter.client)
            }
        }
    }
}
