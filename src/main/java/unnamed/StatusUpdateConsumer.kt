/*
 * Rx Consumer switching on an integer type code. It rebuilds configuration groups after a load,
 * stores cloud login tokens, or reports face-search and map-action failures. For any code above 3
 * it stores a time offset on the alarm events updater. Target and value are cast to the branch's
 * types, so a mismatched pair throws ClassCastException.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextConfiguration
import com.pelrafen.an3.api.axxonnext.AxxonNextGroups
import com.pelrafen.an3.api.cloud.AxxonCloudClient
import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse
import com.pelrafen.an3.screens.face_scanner.FaceScanerPresenter
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.pelrafen.an3.utils.periodic_updater.AlarmEventsUpdater
import timber.log.Timber

/** Rx consumer whose handling of the emitted value is chosen by [type]. */
class StatusUpdateConsumer(private val target: Any, private val type: Int) : io.reactivex.rxjava3.functions.Consumer<Any> {
    override fun accept(t: Any) { when (type) {
        0 -> {
            target as AxxonNextConfiguration
            val list = t as Collection<*>
            // Each call replaces the groups object with a new one built from the configuration's
            // own groups API and the configuration itself.
            target.groups = AxxonNextGroups(target.groupsApi, target)
            return
        }
        1 -> {
            target as AxxonCloudClient
            val loginData = t as LoginResponse
            // Access and refresh tokens are both taken from the same login response and set in one
            // call.
            target.setTokens(loginData.accessToken, loginData.refreshToken)
            return
        }
        2 -> {
            target as FaceScanerPresenter
            val e = t as Throwable
            target.view?.showNotFound()
            Timber.e(e, "error find face")
            return
        }
        3 -> {
            target as MapsPresenter
            val e = t as Throwable
            target.view?.showActionExecuteError()
            target.view?.hideWaiting()
            Timber.e(e, "error execute action")
            return
        }
        else -> {
            target as AlarmEventsUpdater
            val offset = t as Long
            target.timeOffsetMs = offset
            return
        }
    } }
}
