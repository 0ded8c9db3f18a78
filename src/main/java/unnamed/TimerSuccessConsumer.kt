package unnamed

import com.pelrafen.an3.screens.maps.MapsPresenter
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * Failure of the plan points' states load after the refresh timer: hides the waiting balloon.
 * Kind 2 is the only kind in use.
 */
class TimerSuccessConsumer(private val presenter: MapsPresenter, private val kind: Int) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t, "error loading points states")
        presenter.view?.hideWaiting()
    }
}
