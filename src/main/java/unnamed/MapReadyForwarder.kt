package unnamed

import com.pelrafen.an3.screens.maps.MapsFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

/**
 * Hands the map to the fragment once the map view has it ready.
 */
class MapReadyForwarder(private val fragment: MapsFragment) : OnMapReadyCallback {
    override fun onMapReady(googleMap: GoogleMap) {
        // Runs on the main thread, so the fragment may touch views.
        fragment.onMapReady(googleMap)
    }
}
