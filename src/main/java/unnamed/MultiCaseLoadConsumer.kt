/*
 * Rx consumer that pairs a target with an extra input and dispatches on caseId. Case 0 reports a
 * failed event detail load for a server. Case 1 delivers the first page of event previews to a
 * paging callback. Any other case fills the widget macro chooser from the loaded macros.
 */
package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.MacroAction
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.screens.event_detail.EventsDetailPresenter
import com.pelrafen.an3.screens.events.EventsPresenter
import com.pelrafen.an3.screens.widget.WidgetConfigContract
import com.pelrafen.an3.screens.widget.WidgetConfigPresenter
import androidx.paging.PageKeyedDataSource
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class MultiCaseLoadConsumer(target: Any, input: Any, caseId: Int) : Consumer<Any> {

    val target = target
    val input = input
    val caseId = caseId

    override fun accept(t: Any) {
        when (caseId) {
            0 -> {
                var presenter = target as EventsDetailPresenter
                var server = input as Server
                presenter.view?.onLoadingFailed()
                Timber.e((t as Throwable), "connection error, serverId = ${server.id.toLong()}: ${server.name}")
            }

            1 -> {
                var callback = target as PageKeyedDataSource.LoadInitialCallback<Long, Any>
                var presenter = input as EventsPresenter
                var previews = t as List<Any>
                Timber.d("loaded initial portion")
                // The previous page key is null, so no page comes before this one. The next key is
                // the list size, so 20 previews give key 20.
                callback.onResult(previews, null, previews.size.toLong())
                presenter.view?.setRefreshing(false)
            }

            else -> {
                var presenter = target as WidgetConfigPresenter
                var client = input as Client
                var macros = t as List<MacroAction>
                Timber.i("macro commands loaded")
                presenter.view?.hideConnecting()
                presenter.view?.onShowMacroChooser()
                var list = macros.map { WidgetConfigContract.ListItem(it.name) }
                presenter.replaceItems(list)
                // The first macro becomes the default submit action, and an empty list leaves
                // submitAction unchanged.
                macros.firstOrNull()?.let {
                    presenter.submitAction = MacroChosenAction(presenter, client, it)
                }
                // The click listener receives the full macro list together with the client.
                presenter.itemClickListener = MacroActionSelectorLambda(macros, presenter, client)
            }
        }
    }
}
