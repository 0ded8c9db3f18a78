/*
 * Handles a loaded camera list for the widget setup screen. It switches the view from the
 * connecting state to the camera chooser and fills the list with camera names. It preselects the
 * first camera as the submit action and installs a click handler that receives the same camera
 * list.
 */
package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.screens.widget.WidgetConfigContract
import com.pelrafen.an3.screens.widget.WidgetConfigPresenter

import io.reactivex.rxjava3.functions.Consumer

class CameraChooserLoader(
    private val presenter : WidgetConfigPresenter,
    private val client : Client
) : Consumer<Any> {
    override fun accept(x: Any) {
        val cameras = (x as List<Camera>)
        presenter.view?.hideConnecting()
        presenter.view?.onShowCameraChooser()
        val items: MutableList<WidgetConfigContract.ListItem> = ArrayList(cameras.size)
        for (camera in cameras) {
            items.add(WidgetConfigContract.ListItem(camera.name))
        }
        presenter.replaceItems(items)
        // An empty list leaves the previous submit action in place.
        val defaultCamera = cameras.firstOrNull()
        if (defaultCamera != null) {
            presenter.submitAction = WidgetCameraChosenAction(presenter, client, defaultCamera)
        }
        presenter.itemClickListener = CameraSelectedLambda(cameras, presenter, client)
    }
}
