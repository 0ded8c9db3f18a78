package unnamed

import com.annimon.stream.function.Predicate
import com.pelrafen.an3.model.ServerSetting
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

/**
 * One class serves two roles; each callback casts target to the type that role needs:
 * as a Predicate it picks the stored setting of one camera id (target is the id), as a map click
 * listener it closes the video shown on the map (target is the MapsPresenter).
 */
class MapClickListener(private val target: Any) : Predicate<ServerSetting.CameraSetting>, GoogleMap.OnMapClickListener {
    /**
     * Kotlin == calls equals, so a String id matches by value, not by reference.
     */
    override fun test(setting: ServerSetting.CameraSetting): Boolean = setting.cameraId == target

    override fun onMapClick(position: LatLng) {
        // Throws ClassCastException if this instance was built with an id rather than a presenter.
        val presenter = target as MapsPresenter
        if (presenter.videoShown) {
            presenter.view?.hideVideo()
            presenter.videoShown = false
        }
    }
}
