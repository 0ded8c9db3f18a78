/*
 * Consumer whose case selects the work. Case 0 treats target as a map point id, shows the loaded
 * status string, hides waiting and redraws the current floor. Every other case gives the
 * DewarpView renderer a DewarpState and requests a render.
 */
package unnamed

import com.pelrafen.an3.model.DewarpState
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.pelrafen.an3.views.dewarper.DewarpView
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class StatusConsumer(
    val target: Any,
    val argument: Any,
    val case: Int,
) : Consumer<Any> {
    override fun accept(param: Any) {
        when (case) {
            0 -> {
                val id = target as String
                val presenter = argument as MapsPresenter
                val status = param as String
                Timber.i("status loaded: $id")
                presenter.view?.setPointState(id, status)
                presenter.view?.hideWaiting()
                // With no current floor, the redraw is skipped.
                presenter.currentFloor?.let { presenter.showMapItems(it) }
            }
            else -> {
                val dewarpView = target as DewarpView
                dewarpView.renderer.setState(argument as DewarpState)
                dewarpView.requestRender()
            }
        }
    }
}
