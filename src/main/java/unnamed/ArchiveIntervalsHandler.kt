/*
 * A single RxJava Consumer that runs one of eight unrelated callbacks on the value it receives,
 * chosen by caseIndex at construction. Each case casts target to the type it expects and obj to
 * the value it expects, so a mismatched pairing fails with ClassCastException only when accept is
 * called. Cases 4 and 5 handle errors, while the other cases handle success values. Any index
 * outside 0..6 falls into the else branch, which treats target as an EventUpdaterService.
 */
package unnamed

import com.pelrafen.an3.api.cloud.AxxonCloudClient
import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.api.util.ConfigCache
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.archive.TimeIntervalList
import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse
import com.pelrafen.an3.screens.event_detail.EventDetailContract
import com.pelrafen.an3.screens.event_detail.EventsDetailPresenter
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.pelrafen.an3.screens.onecam.CameraPresenter
import com.pelrafen.an3.screens.status.StatusPresenter
import com.pelrafen.an3.utils.periodic_updater.EventUpdaterService
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import java.util.concurrent.TimeUnit
import timber.log.Timber

class ArchiveIntervalsHandler(
    private val target: Any,
    private val caseIndex: Int
) : Consumer<Any> {

    override fun accept(obj: Any) {
        when (caseIndex) {
            0 -> {
                val presenter = target as MulticamPresenter
                val cameras = obj as List<Camera>
                // Replaces the presenter's id list with the ids of the received cameras, in the
                // same order.
                presenter.cameraIds = cameras.map { camera -> camera.id }
            }

            1 -> {
                val user = target as AxxonCloudClient.UserImpl
                val response = obj as LoginResponse
                // Stores both tokens from the login response on the cloud client, then records
                // which login provider was used.
                user.cloud.setTokens(response.accessToken, response.refreshToken)
                user.loginProvider = response.loginProvider
            }

            2 -> {
                val configuration = target as IntellectClient.ConfigurationImpl
                val items = obj as List<*>
                // Waits 1 second when fewer than 16 items arrived and 8 seconds otherwise before
                // it loads and saves the time offset; for example, 15 items give 1 second and 16
                // give 8. The subscription is handed to ConfigCache, and errors go to
                // ErrorConsumer.INSTANCE.
                Single.timer(if (items.size < 16) 1L else 8L, TimeUnit.SECONDS)
                        .flatMap(configuration::loadAndSetTimeOffset)
                        .doOnSuccess(configuration::saveTimeOffset)
                        .doOnSubscribe { ConfigCache.setSilentConfigLoading(it) }
                        .subscribe({}, ErrorConsumer.INSTANCE)
            }

            3 -> {
                val presenter = target as EventsDetailPresenter
                val intervals = obj as TimeIntervalList
                Timber.i("load archive at event time success")
                // Checks whether the event's UTC date lies inside the loaded intervals and passes
                // that result as the flag for the Archive action.
                val contains = intervals.contains(presenter.event.dateUtc)
                presenter.view?.showAction(EventDetailContract.Action.Archive, contains)
            }

            4 -> {
                val presenter = target as MapsPresenter
                val error = obj as Throwable
                presenter.view?.showNoFloorImageError()
            }

            5 -> {
                val presenter = target as CameraPresenter
                val error = obj as Throwable
                Timber.e("error when get resolutions list for camera ${presenter.camera.name}")
                // Stops the presenter and hides the waiting indicator; the log line names only the
                // camera, not the error.
                presenter.stop()
                presenter.view?.setWaiterVisibility(false)
            }

            6 -> {
                val presenter = target as StatusPresenter
                val items = obj as List<*>
                // Only clears the updating state; the contents of the received list are not used.
                presenter.view?.setUpdating(false)
            }

            else -> {
                val service = target as EventUpdaterService
                val items = obj as List<Nothing>
                // Passes the list unchanged to the service's updater listener.
                service.updaterListener.onResult(items)
            }
        }
    }

}
