/*
 * RxJava consumer whose case number, fixed at construction, selects one of six handlers; the
 * target and value are cast to that case's types. Case 0 caches loaded video sources, case 5 and
 * above pass domains to the status view, and the other cases log or update presenter state.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextConfiguration
import com.pelrafen.an3.screens.cloud_login.CloudPresenter
import com.pelrafen.an3.screens.onecam.ptz.PtzPresenter
import com.pelrafen.an3.screens.servers.ServersPresenter
import com.pelrafen.an3.screens.status.StatusPresenter

import io.reactivex.rxjava3.functions.Consumer

import timber.log.Timber

class StatusHandlerConsumer(
  val target: Any,
  val case: Int,
)
  : Consumer<Any>
{
  @Suppress("UNCHECKED_CAST")
  override fun accept(t: Any) {
    when (case) {
      0 -> (target as AxxonNextConfiguration).let { conf ->
        (t as Map<*, *>)
        AxxonNextConfiguration.logger.info("video sources loaded: ${t.size} items")
        (conf.sourceEndpointsCache as MutableMap<Any?, Any?>).put(conf.server, t)
      }
      1 -> (target as CloudPresenter).let { presenter ->
        (t as Throwable)
        Timber.e(t, "check cloud authorization error")
        presenter.view?.showLoginScreen()
      }
      2 -> (target as String).let { id ->
        (t as Long).also {
          Timber.i("refresh object state: $id..")
        }
      }
      3 -> (target as PtzPresenter).let { presenter ->
        (t as Throwable)
        presenter.view?.hidePointMoveAnimation()
      }
      4 -> (target as ServersPresenter).let { presenter ->
        (t as Throwable)
        presenter.connecting = false
        Timber.e(t, "check cloud auth failed")
      }
      else -> (target as StatusPresenter).let { presenter ->
        (t as List<Nothing>)
        presenter.view?.setDomains(t)
      }
    }
  }
}
