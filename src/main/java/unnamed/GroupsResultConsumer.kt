/*
 * Routes an Rx emission by type code. Type 0 caches loaded groups on AxxonNextGroups, and type 1
 * shows a domain token on the cloud view. Any other code treats the emission as a Long tick and
 * restarts map refreshing.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextGroups
import com.pelrafen.an3.screens.cloud_login.CloudPresenter
import com.pelrafen.an3.screens.maps.MapsPresenter
import io.reactivex.rxjava3.functions.Consumer

class GroupsResultConsumer(
    private val target: Any,
    private val type: Int
) : Consumer<Any> {

    override fun accept(t: Any) {
        when (type) {
            0 -> {
                val groups = target as AxxonNextGroups
                groups.cachedGroups = t as List<Nothing>
            }
            1 -> {
                val presenter = target as CloudPresenter
                val token = t as String
                presenter.view?.showAddDomainToken(token)
            }
            else -> {
                val mapsPresenter = target as MapsPresenter
                // The cast still runs, so a non-Long emission throws before startRefresh is
                // reached.
                val tick = t as Long
                mapsPresenter.startRefresh()
            }
        }
    }
}
