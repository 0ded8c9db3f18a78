/*
 * Handles a loaded floor image by caching it, hiding the waiting indicator, adding it as a ground
 * overlay and then showing the floor's map items. The overlay, the map-loaded callback and the
 * location listener all get the same bounds from (0,0) to (1, width/height), so they share one
 * coordinate frame.
 */
package unnamed

import android.graphics.Bitmap
import com.pelrafen.an3.model.intellect.map.Floor
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import io.reactivex.rxjava3.functions.Consumer

/**
 * Caches a loaded floor bitmap and shows it on the map as a ground overlay.
 */
class FloorOverlayConsumer(
    private val presenter: MapsPresenter,
    private val floor: Floor
) : Consumer<Any> {
    override fun accept(t: Any) {
        // Any emission that is not a Bitmap fails here with a ClassCastException.
        val bitmap = t as Bitmap
        presenter.floorCache.put(floor.hashCode(), bitmap)
        presenter.view?.hideWaiting()
        // Width becomes a float first to avoid integer division; a 2000x1000 image gives 2.0, so
        // the overlay spans longitude 0 to 2 and keeps its proportions.
        val floorSize = bitmap.width.toFloat() / bitmap.height
        val groundOverlay = GroundOverlayOptions()
            .image(BitmapDescriptorFactory.fromBitmap(bitmap))
            .positionFromBounds(
                LatLngBounds(
                    LatLng(0.0, 0.0),
                    LatLng(1.0, floorSize.toDouble())
                )
            )
            .zIndex(20f)
        presenter.googleMap?.addGroundOverlay(groundOverlay)
        presenter.googleMap?.setOnMapLoadedCallback(
            MapLoadedCallback(presenter, LatLng(0.0, 0.0), LatLng(1.0, floorSize.toDouble()))
        )
        presenter.myLocationListener = EventStoreInserter(
            presenter,
            LatLng(0.0, 0.0), LatLng(1.0, floorSize.toDouble())
        )
        presenter.showMapItems(floor)
    }
}
