/*
 * Consumer that posts a ShowCameraEvent on the presenter's bus for a chosen camera, together with
 * the presenter's list of camera ids.
 */
package unnamed

import com.pelrafen.an3.media.players.Player
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.Layout
import com.pelrafen.an3.utils.db.old.Server
import com.pelrafen.an3.utils.rxEvents.ShowCameraEvent
import io.reactivex.rxjava3.functions.Consumer

class ShowCameraConsumer(
    private val presenter: MulticamPresenter,
    private val position: Int
) : Consumer<Camera> {
    override fun accept(camera: Camera) {
        // Without a Layout filter, the emitted camera's own id is posted.
        if (!presenter.filterContainer.isPresent || presenter.filterContainer.get() !is Layout) {
            presenter.rxBus.post(
                ShowCameraEvent(
                    camera.id,
                    0,
                    cameraIdsList = presenter.cameraIds
                )
            )
        } else {
            // With a Layout filter, the camera in the layout slot at position is shown instead, in
            // live state, with an unknown server id and that slot's dewarp state.
            val layout = presenter.filterContainer.get() as Layout
            presenter.rxBus.post(
                ShowCameraEvent(
                    layout.getCameraAt(position).id,
                    0,
                    presenter.cameraIds,
                    Player.State.Live.name,
                    serverId = Server.ID_UNKNOWN.toLong(),
                    dewarpState = layout.getDewarpStateAt(position)
                )
            )
        }
    }
}
