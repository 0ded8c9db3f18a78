/*
 * Implements three separate callbacks, each casting the shared owner to a different type. One is a
 * group filter that matches by id string. One is a my-location handler that animates the map to
 * the most accurate last known position. One is a swipe-refresh handler for the push events
 * screen. A callback given an owner of another type throws a cast exception.
 */
package unnamed

import android.location.Location
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelrafen.app.R
import com.pelrafen.an3.model.Group
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.pelrafen.an3.screens.push_events.PushEventsActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.functions.Predicate

class MapsRefreshListener(@JvmField val owner: Any) : Predicate<Any>,
    GoogleMap.OnMyLocationButtonClickListener, SwipeRefreshLayout.OnRefreshListener {

    override fun test(o: Any): Boolean {
        val groupId = owner as String
        val group = o as Group
        return group.id() == groupId
    }

    override fun onMyLocationButtonClick(): Boolean {
        val this_ = owner as MapsPresenter
        // pick the most accurate last known location among enabled providers
        var best: Location? = null
        for (provider in this_.locationManager.getProviders(true)) {
            val location = this_.locationManager.getLastKnownLocation(provider) ?: continue
            // Replaces the current best only when the new location has a strictly lower accuracy
            // value, so ties keep the earlier provider's location.
            if (best != null && !(location.accuracy < best.accuracy)) continue
            best = location
        }
        if (best != null) {
            val location = best
            val latLng = LatLng(location.latitude, location.longitude)
            val update = CameraUpdateFactory.newLatLng(latLng)
            val googleMap = this_.googleMap
            if (googleMap != null) {
                googleMap.animateCamera(update)
            }
        }
        // Returning true marks the click as handled.
        return true
    }

    override fun onRefresh() {
        val this_ = owner as PushEventsActivity
        // Stops the refresh spinner before asking the presenter to reload.
        this_.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        this_.presenter.refresh()
    }
}
