/*
 * Rx consumer where the key picks the target type and how the emitted value is used. Key 1 plays
 * an audio frame through an MJPEG player's view. Key 2 reacts to a subscription by showing the
 * auth-checking screen. Key 3 applies loaded map point states. Key 0 stores camera groups and may
 * restore a saved layout. Any other key treats the value as a PTZ error and observes presets
 * again.
 */
package unnamed

import com.pelrafen.an3.media.players.PlayerMJPEG
import com.pelrafen.an3.model.AudioFrame
import com.pelrafen.an3.model.Group
import com.pelrafen.an3.screens.cloud_login.CloudContract
import com.pelrafen.an3.screens.cloud_login.CloudPresenter
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.pelrafen.an3.screens.onecam.CameraContract
import com.pelrafen.an3.screens.onecam.ptz.PtzPresenter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class TimerNextConsumer(val target : Any, val key : Int) : Consumer<Any> {
    override fun accept(value : Any) {
        when (key) {
            1 -> {
                this.target as PlayerMJPEG
                value as AudioFrame
                ( target.view as CameraContract.View).playAudioSample(value.audioBytes)
            }
            2 -> {
                this.target as CloudPresenter
                value as Disposable
                ( target.view as CloudContract.View?)?.showAuthCheckingScreen()
            }
            3 -> {
                this.target as MapsPresenter
                value as Map<*, *>
                Timber.i("status loaded: " + value.size)
                // Only the map's size is checked; its key and value types come from
                // setPointsStates' parameter.
                target.view?.setPointsStates(value.uncheckedCast())
                target.view?.hideWaiting()
                // Redrawn after the new states are set, so the current floor's items reflect them.
                target.currentFloor?.let { target.showMapItems(it) }
            }
            0 -> {
                this.target as MulticamPresenter
                value as List<Group>
                target.groups = value
                target.view?.showGroups(value)
                // Restores only when a layout id is saved and no filter is set yet.
                if (target.serverSetting.camerasLayoutId.isNotEmpty() && target.filterContainer.isEmpty()) {
                    // Yields null when no group has the saved id, and null is still passed to
                    // filterChosen.
                    val g = target.groups.firstOrNull { group -> group.id() == target.serverSetting.camerasLayoutId }
                    Timber.i("restore group: " + g?.name)
                    target.filterChosen(g)
                }
            }
            else -> {
                this.target as PtzPresenter
                value as Throwable
                // After an error the presets are observed again.
                target.observePresets()
            }
        }
    }

    // the states map arrives untyped; its type is taken from the receiving parameter
    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.uncheckedCast(): T = this as T

}
