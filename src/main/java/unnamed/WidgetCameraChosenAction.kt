/*
 * Callback that reports the chosen camera to the widget config presenter together with the
 * client's server, which is read when invoked rather than when the callback is built.
 */
package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.screens.widget.WidgetConfigPresenter

class WidgetCameraChosenAction(
    private val presenter: WidgetConfigPresenter,
    private val client: Client,
    private val camera: Camera
) : Function0<Unit> {

    override operator fun invoke() {
        val server = client.server
        presenter.onCameraChosen(server, camera)
    }
}
