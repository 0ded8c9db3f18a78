/*
 * When a camera is picked, sets the presenter's submit action for that camera, so the next submit
 * acts on the chosen one.
 */
package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.screens.widget.WidgetConfigPresenter

class CameraSelectedLambda(
        private val cameras: List<Camera>,
        private val presenter: WidgetConfigPresenter,
        private val client: Client) : Function1<Int, Unit> {
    override fun invoke(selected: Int) {
        // The index must lie inside cameras, or this throws.
        val camera = cameras[selected]

        presenter.submitAction = WidgetCameraChosenAction(
                presenter = presenter,
                client = client,
                camera = camera)

    }
}
