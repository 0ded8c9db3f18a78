/*
 * Handles taps on map cluster items by mode. In Geo mode the tap goes straight to the presenter.
 * In Plan mode it loads the item's object actions and subscribes to them, and the subscription is
 * stored in the presenter's planDisposable.
 */
package unnamed

import com.pelrafen.an3.screens.maps.BaseClusterItem
import com.pelrafen.an3.screens.maps.MapsContract
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.pelrafen.an3.utils.rx.observeOnUiThread
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager

class ClusterItemClickHandler(presenter: MapsPresenter) : ClusterManager.OnClusterItemClickListener<BaseClusterItem> {
    val presenter: MapsPresenter

    init {
        this.presenter = presenter
    }

    override fun onClusterItemClick(item: BaseClusterItem): Boolean {
        when (presenter.mode) {
            MapsContract.Mode.Geo -> presenter.onClusterItemClick(item.getId())
            MapsContract.Mode.Plan -> {
                val cameraId = item.getId()
                val objectActions = presenter.client.actions().objectActions()
                if (objectActions.isPresent) {
                    // Ids starting with CAM are treated as cameras and opened, while a tap on any
                    // other item hides video that is showing.
                    val camera = cameraId.startsWith("CAM")
                    if (camera) {
                        presenter.onClusterItemClick(cameraId)
                    } else if (presenter.videoShown) {
                        presenter.view?.hideVideo()
                    }
                    presenter.view?.showWaiting(MapsContract.Process.LOADING)
                    // The action stream is collected into one list before it reaches the success
                    // and error consumers.
                    var plan = objectActions.get().getActions(cameraId)
                        .toList()
                    presenter.planDisposable = presenter.autodispose(
                        plan.observeOnUiThread().subscribe(
                            MapActionsConsumer(presenter,cameraId,camera),
                            PtzTelemetryConsumer(presenter,cameraId, 0)
                        )
                    )
                }
            }
            else -> {}
        }
        // Returning false leaves the click unconsumed, so the cluster manager's default handling
        // still runs.
        return false
    }
}
