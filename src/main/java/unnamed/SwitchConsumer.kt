package unnamed

import com.pelrafen.an3.media.players.PlayerBase
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.screens.event_detail.EventDetailContract
import com.pelrafen.an3.screens.event_detail.EventsDetailPresenter
import com.pelrafen.an3.screens.multicam.MulticamContract
import com.pelrafen.an3.utils.periodic_updater.EventUpdaterService
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

/**
 * The meaning of target and value depends on id, and a mismatched pair fails with a cast
 * exception.
 */
class SwitchConsumer(private val target: Any, private val id: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (id) {
            0 -> {
                // The view may be null, for example once it is detached, so the camera list is
                // then dropped.
                val view = (target as MulticamPresenter).view as MulticamContract.View?
                view?.showCameras(value as List<Camera>)
            }
            1 -> {
                val player = target as PlayerBase
                player.view.setWaiterVisibility(false)
                // Here the value is ignored, and only the waiting indicator is cleared and the
                // failure logged.
                Timber.e("\u26a0 showError get snapshot " + player.camera.name)
            }
            2 -> {
                val presenter = target as EventsDetailPresenter
                Timber.e("cant load archive depth")
                val view = presenter.view as EventDetailContract.View?
                view?.showAction(EventDetailContract.Action.Archive, false)
            }
            else -> {
                // Every id other than 0, 1 and 2 lands here, so target must be the updater
                // service.
                val service = target as EventUpdaterService
                val error = value as Throwable
                Timber.e(error)
                service.updaterListener.onError(error)
            }
        }
    }
}
