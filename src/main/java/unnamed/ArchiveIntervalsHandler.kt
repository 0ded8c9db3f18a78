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

/**
 * caseIndex picks both the target type and the emitted type; a mismatched pair fails with
 * ClassCastException.
 */
class ArchiveIntervalsHandler(
    private val target: Any,
    private val caseIndex: Int
) : Consumer<Any> {

    override fun accept(obj: Any) {
        when (caseIndex) {
            0 -> {
                val b = target as MulticamPresenter
                val it = obj as List<Camera>
                b.cameraIds = it.map { camera -> camera.id }
            }

            1 -> {
                val b = target as AxxonCloudClient.UserImpl
                val it = obj as LoginResponse
                // Tokens go to the outer client; the login provider is stored on this user.
                b.cloud.setTokens(it.accessToken, it.refreshToken)
                b.loginProvider = it.loginProvider
            }

            2 -> {
                val b = target as IntellectClient.ConfigurationImpl
                val it = obj as List<*>
                // The delay is 1 s for fewer than 16 items and 8 s otherwise; for example, 20
                // items wait 8 s before the offset is loaded and saved.
                Single.timer(if (it.size < 16) 1L else 8L, TimeUnit.SECONDS)
                        .flatMap(b::loadAndSetTimeOffset)
                        .doOnSuccess(b::saveTimeOffset)
                        .doOnSubscribe { ConfigCache.setSilentConfigLoading(it) }
                        .subscribe({}, ErrorConsumer.INSTANCE)
            }

            3 -> {
                val b = target as EventsDetailPresenter
                val it = obj as TimeIntervalList
                Timber.i("load archive at event time success")
                // The archive action's flag is true only when the intervals contain the event's
                // UTC time.
                val contains = it.contains(b.event.dateUtc)
                b.view?.showAction(EventDetailContract.Action.Archive, contains)
            }

            4 -> {
                val b = target as MapsPresenter
                val it = obj as Throwable
                b.view?.showNoFloorImageError()
            }

            5 -> {
                val b = target as CameraPresenter
                val it = obj as Throwable
                Timber.e("error when get resolutions list for camera ${b.camera.name}")
                // On a resolutions error, playback stops and the waiter is hidden.
                b.stop()
                b.view?.setWaiterVisibility(false)
            }

            6 -> {
                val b = target as StatusPresenter
                val it = obj as List<*>
                b.view?.setUpdating(false)
            }

            else -> {
                // Every index above 6 lands here; the list goes to the listener unchanged.
                val b = target as EventUpdaterService
                val it = obj as List<Nothing>
                b.updaterListener.onResult(it)
            }
        }
    }

}
