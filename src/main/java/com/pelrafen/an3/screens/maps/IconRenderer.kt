package com.pelrafen.an3.screens.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.pelrafen.an3.model.axxonnext.CameraState
import com.pelrafen.app.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

/**
 * Draws each map item as a camera icon turned by its heading and coloured by its last known
 * state: green online, red offline or lost, the primary colour while unknown. Plan points show
 * their state text in the info window.
 */
class IconRenderer(
    private val context: Context,
    map: GoogleMap,
    clusterManager: ClusterManager<BaseClusterItem>
) : DefaultClusterRenderer<BaseClusterItem>(context, map, clusterManager), GoogleMap.OnCameraMoveListener {

    private val cameraStates = mutableMapOf<String, CameraState.State>()
    private val pointStates = mutableMapOf<String, String>()

    fun setCameraStates(states: Map<String, CameraState.State>) {
        cameraStates.putAll(states)
    }

    fun setPointState(id: String, state: String) {
        pointStates[id] = state
    }

    fun setPointStates(states: Map<String, String>) {
        pointStates.putAll(states)
    }

    /** Redraws the marker of an item already on the map, after its state changed. */
    fun updateItem(item: BaseClusterItem) {
        getMarker(item)?.let { onClusterItemUpdated(item, it) }
    }

    override fun onBeforeClusterItemRendered(item: BaseClusterItem, markerOptions: MarkerOptions) {
        markerOptions
            .icon(icon(item))
            .rotation(item.getAngle().toFloat())
            .anchor(0.5f, 0.5f)
            .snippet(pointStates[item.getId()])
    }

    override fun onClusterItemUpdated(item: BaseClusterItem, marker: Marker) {
        marker.setIcon(icon(item))
        marker.rotation = item.getAngle().toFloat()
        marker.snippet = pointStates[item.getId()]
    }

    /** Icons depend only on the items, not on where the map looks. */
    override fun onCameraMove() = Unit

    private fun icon(item: BaseClusterItem): BitmapDescriptor {
        val color = when (cameraStates[item.getId()]) {
            CameraState.State.Online -> R.color.green_500
            CameraState.State.Offline, CameraState.State.Lost -> R.color.red_500
            null -> R.color.colorPrimary
        }
        val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_round_videocam_24)!!.mutate())
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color))
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(Canvas(bitmap))
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
