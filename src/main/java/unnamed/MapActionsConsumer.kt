/*
 * Receives the list of actions loaded for a map object, hides the waiting indicator and shows the
 * actions in the map view.
 */
package unnamed

import com.pelrafen.an3.screens.maps.MapsPresenter
import com.pelrafen.an3.model.intellect.IntellectAction
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class MapActionsConsumer(
    private val presenter: MapsPresenter,
    private val objectId: String,
    private val showVideo: Boolean
) : Consumer<Any> {

    override fun accept(o: Any) {
        val actions = o as List<IntellectAction>
        // With a null view nothing is shown, yet the log line still runs.
        presenter.view?.hideWaiting()
        presenter.view?.showActions(
            objectId, actions, showVideo && presenter.prefs.showVideoOnMap
        )
        Timber.i("actions loaded")
    }
}
