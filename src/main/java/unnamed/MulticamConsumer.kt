/*
 * Dispatches an Rx value by case. Case 0 gives a MulticamPresenter its layouts and may restore a
 * saved layout. Case 1 clears the configuration's monitors for its server. Case 2 stores layouts
 * on the provider's owner. Case 3 logs which server a client connected to. Every other case sets
 * the MainPresenter's client.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextConfiguration
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.api.common.ClientBuilder
import com.pelrafen.an3.model.Layout
import com.pelrafen.an3.screens.main_activity.MainPresenter
import io.reactivex.rxjava3.functions.Consumer
import java.util.Collections
import timber.log.Timber

class MulticamConsumer(val target: Any, val case: Int) : Consumer<Any> {
    override fun accept(param: Any) {
        when (case) {
            0 -> {
                val presenter = target as MulticamPresenter
                val layouts = param as List<Layout>
                presenter.layouts = layouts
                presenter.view?.showLayouts(layouts)
                // restore the layout saved for the server when nothing is chosen yet
                if (presenter.serverSetting.camerasLayoutId.isNotEmpty() && !presenter.filterContainer.isPresent) {
                    // firstOrNull yields null when the saved id matches no layout, and that null
                    // is still logged and passed to filterChosen.
                    val layout = presenter.layouts.firstOrNull { it.id == presenter.serverSetting.camerasLayoutId }
                    Timber.i("restore layout: " + layout?.name)
                    presenter.filterChosen(layout)
                }
            }
            1 -> {
                val configuration = target as AxxonNextConfiguration
                // Puts an empty monitor map for this server, and param is ignored.
                configuration.monitorsByServer.put(configuration.server, Collections.emptyMap())
            }
            2 -> {
                (target as AxxonNextConfiguration.LayoutsProvider).owner.layouts = param as List<Layout>
            }
            3 -> {
                (target as ClientBuilder).logger.info("client connected: " + (param as Client).server.name)
            }
            else -> {
                (target as MainPresenter).clientHolder.client = param as Client
            }
        }
    }
}
