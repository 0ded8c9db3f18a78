/*
 * Asks the fragment's cluster manager to recluster each time the map camera comes to rest, and
 * does nothing while that manager is null.
 */
package unnamed

import com.pelrafen.an3.screens.maps.MapsFragment
import com.google.android.gms.maps.GoogleMap

public class ClusterCameraIdleListener(private val fragment: MapsFragment) : GoogleMap.OnCameraIdleListener {
    override fun onCameraIdle() {
        fragment.clusterManager?.cluster()
    }
}
