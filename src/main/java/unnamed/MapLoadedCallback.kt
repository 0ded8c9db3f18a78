package unnamed

import com.pelrafen.an3.screens.maps.MapsPresenter
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

/**
 * Once the map has loaded, fits it to the given corners (south-west, north-east) at once.
 */
class MapLoadedCallback(
    private val presenter: MapsPresenter,
    private val sw: LatLng,
    private val ne: LatLng
) : GoogleMap.OnMapLoadedCallback {
    override fun onMapLoaded() {
        // The false flag selects the immediate, unanimated fit the class comment names.
        presenter.adjustMap(sw, ne, false)
    }
}
