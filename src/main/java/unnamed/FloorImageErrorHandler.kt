package unnamed

import com.pelrafen.an3.screens.maps.MapsPresenter
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * Tells the maps screen that the floor image could not be loaded; the floor is then drawn without
 * it. Kind 4 is the only kind in use.
 */
class FloorImageErrorHandler(private val presenter: MapsPresenter, private val kind: Int) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t, "error loading floor image")
        // The view may be gone when the error arrives; then only the log remains.
        presenter.view?.showNoFloorImageError()
    }
}
