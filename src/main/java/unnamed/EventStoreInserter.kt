package unnamed

import com.pelrafen.an3.screens.maps.MapsPresenter
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

/**
 * Takes a maps presenter and two corner points (for [onMyLocationButtonClick]). The decompiled
 * second role, a datatransport SQLiteEventStore insert, reached that library's private members
 * and was dropped.
 */
class EventStoreInserter(
    private val allUserMapsItem: Any,
    private val latLngcenter: Any,
    private val latLngcurPosNew: Any
) : GoogleMap.OnMyLocationButtonClickListener {

    override fun onMyLocationButtonClick(): Boolean {
        val presenter = allUserMapsItem as MapsPresenter
        val lbPoint = latLngcenter as LatLng
        val rtPoint = latLngcurPosNew as LatLng
        presenter.adjustMap(lbPoint, rtPoint, true)
        return true
    }
}
