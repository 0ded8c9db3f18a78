package unnamed

import com.pelrafen.an3.screens.maps.MapsPresenter
import com.google.android.gms.maps.GoogleMap

/**
 * The map's location button runs what the current mode set as the presenter's location action
 * (fit the cameras on the geo map, or the floor on a plan); without one the map centres on the
 * user's location as usual.
 */
class MyLocationButtonListener(private val presenter: MapsPresenter) : GoogleMap.OnMyLocationButtonClickListener {
    /**
     * False lets the map do its default centring; true from the set action consumes the click.
     */
    override fun onMyLocationButtonClick(): Boolean =
        presenter.myLocationListener?.onMyLocationButtonClick() ?: false
}
