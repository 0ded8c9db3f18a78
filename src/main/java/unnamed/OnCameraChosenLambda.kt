/*
 * Deferred callback that tells the widget config presenter a camera was chosen, reading the
 * client's server only when it is invoked.
 */
package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.screens.widget.WidgetConfigPresenter

class OnCameraChosenLambda(
    private val presenter: WidgetConfigPresenter,
    private val client: Client,
    private val camera: Camera
) : () -> Unit {
    override fun invoke() {
        presenter.onCameraChosen(
            client.server,
            camera
        )
    }
}
