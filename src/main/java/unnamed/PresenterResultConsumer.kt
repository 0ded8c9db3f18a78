/*
 * Handles presenter results and errors by type code, casting target and emission to the types that
 * branch expects. Type 0 installs loaded macro actions. Type 1 logs a floor-plan load error and
 * hides the maps waiter. Type 2 reports a failed connection test. Any other code forwards an
 * alarm-events error to the updater's listener.
 */
package unnamed

import com.pelrafen.an3.api.util.ConnectionError
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.screens.actions.ActionsPresenter
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.pelrafen.an3.screens.server_info.ServerInfoPresenter
import com.pelrafen.an3.utils.periodic_updater.AlarmEventsUpdater
import com.pelrafen.an3.utils.periodic_updater.PeriodicUpdater
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class PresenterResultConsumer(
        private val target: Any,
        private val type: Int
) : Consumer<Any> {

    override fun accept(o: Any) {
        when (type) {
            0 -> {
                val presenter = target as ActionsPresenter
                val actions = o as List<Nothing>
                Timber.i("loaded macro actions, count=" + actions.size)
                // The list is stored on the presenter and fed to the adapter before the adapter is
                // attached to the view. applyFilters runs last, after both steps.
                presenter.actions = actions
                presenter.adapter.setItems(actions)
                presenter.view?.setAdapter(presenter.adapter)
                presenter.applyFilters()
            }
            1 -> {
                val presenter = target as MapsPresenter
                val throwable = o as Throwable
                Timber.e(throwable, "error load floor plan")
                val view = presenter.view
                view?.hideWaiting()
            }
            2 -> {
                val presenter = target as ServerInfoPresenter
                val throwable = o as Throwable
                Timber.e("test connection failed, Reason: $throwable")
                // Any other error becomes a ConnectionError with reason OTHER, so the view only
                // ever receives a ConnectionError. For example, a plain IOException shows as
                // OTHER.
                if (throwable is ConnectionError) {
                    presenter.view?.showTestConnectionError(throwable)
                } else {
                    presenter.view?.showTestConnectionError(ConnectionError(ConnectionError.Reason.OTHER))
                }
            }
            else -> {
                val presenter = target as AlarmEventsUpdater
                val throwable = o as Throwable
                // With no listener set, the error is dropped after logging nothing.
                val listener: PeriodicUpdater.Listener<AlarmEvent>? = presenter.listener
                listener?.onError(throwable)
            }
        }
    }
}
