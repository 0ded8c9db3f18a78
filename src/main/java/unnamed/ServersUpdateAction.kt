/*
 * Callback that asks the servers activity's presenter to reload the server list.
 */
package unnamed

import com.pelrafen.an3.screens.servers.ServersActivity

class ServersUpdateAction(
    private val activity: ServersActivity
) : () -> Unit {

    override fun invoke() {
        activity.presenter.updateServersList()
    }
}
