package unnamed

import com.pelrafen.an3.screens.maps.BaseClusterItem
import com.pelrafen.an3.screens.maps.CameraClusterItem
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager

/**
 * A tap on a cluster zooms the map onto its items; when they cannot be told apart any more (the
 * map is at its closest zoom) the cameras of the cluster are offered in a list instead.
 */
class ClusterClickListener(
    private val presenter: MapsPresenter,
    private val googleMap: GoogleMap
) : ClusterManager.OnClusterClickListener<BaseClusterItem> {
    override fun onClusterClick(cluster: Cluster<BaseClusterItem>): Boolean {
        // At the closest zoom, zooming further cannot split the cluster, so a list is shown
        // instead.
        if (googleMap.cameraPosition.zoom >= googleMap.maxZoomLevel) {
            // Only camera items are listed; other cluster items are left out. With no view
            // attached nothing is shown.
            presenter.view?.showClusterDialog(cluster.items.filterIsInstance<CameraClusterItem>().map { it.camera })
        } else {
            presenter.fitBoundsToPoints(cluster.items.map { it.position }, true)
        }
        // Returning true consumes the tap, so the map's default click handling does not run.
        return true
    }
}
