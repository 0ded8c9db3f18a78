package unnamed

import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.screens.maps.CameraClusterItem
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.pelrafen.an3.screens.status.StatusContract
import com.pelrafen.an3.screens.status.StatusPresenter
import com.pelrafen.an3.utils.media_export.MediaExporter
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.maps.android.clustering.ClusterItem
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * caseIndex picks both the target type and the emitted type; a mismatched pair fails with
 * ClassCastException.
 */
class CamerasConsumer(
    private val target: Any,
    private val caseIndex: Int,
) : Consumer<Any> {

    override fun accept(obj: Any) {
        when (caseIndex) {
            0 -> {
                val b = target as MapsPresenter
                val it = obj as List<Camera>
                var moveTo: ClusterItem? = null
                it.forEach { camera ->
                    val point = CameraClusterItem(camera)
                    b.clusterManager?.addItem(point)
                    if (camera.id == b.cameraId) {
                        moveTo = point
                    }
                }

                // Checked after the loop, so an empty list adds no items, shows the empty view and
                // skips the camera move.
                if (it.isEmpty()) {
                    b.view?.showEmptyView()
                    return
                }

                val zoom = 15f
                when {
                    moveTo != null -> {
                        b.googleMap?.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                moveTo!!.position,
                                zoom
                            )
                        )
                        b.view?.highlightPoint(b.googleMap!!, moveTo!!.position)
                        // Cleared after the matching camera is focused.
                        b.cameraId = ""
                    }

                    else -> {
                        // Bounds cover every item held by the cluster manager, not only this
                        // emission's cameras.
                        val points = b.clusterManager!!.algorithm.items.map { item -> item.position }
                        b.fitBoundsToPoints(points, false)
                    }
                }
            }

            1 -> {
                val b = target as StatusPresenter
                val it = obj as Throwable
                b.view?.onPushError(StatusContract.PushError.SNOOZE)
            }

            else -> {
                // Every index other than 0 and 1 lands here.
                val b = target as MediaExporter
                val it = obj as Disposable
                b.compositeDisposable.add(it)
            }
        }
    }
}
