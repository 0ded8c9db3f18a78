/*
 * RxJava Consumer that runs one of three callbacks chosen by caseIndex: placing cameras on a map,
 * reporting a snooze push error, or keeping an export subscription. Case 0 adds each camera to the
 * cluster manager. It then either centres the map on the camera whose id matches the presenter's
 * cameraId or fits the map to all clustered points. Any index other than 0 or 1 treats target as a
 * MediaExporter.
 */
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

class CamerasConsumer(
    private val target: Any,
    private val caseIndex: Int,
) : Consumer<Any> {

    override fun accept(obj: Any) {
        when (caseIndex) {
            0 -> {
                val presenter = target as MapsPresenter
                val cameras = obj as List<Camera>
                var moveTo: ClusterItem? = null
                // A point is built for every camera, and the last camera whose id equals cameraId
                // is kept as the move target.
                cameras.forEach { camera ->
                    val point = CameraClusterItem(camera)
                    presenter.clusterManager?.addItem(point)
                    if (camera.id == presenter.cameraId) {
                        moveTo = point
                    }
                }

                // The empty check comes after the loop, so an empty list shows the empty view and
                // leaves the map unmoved.
                if (cameras.isEmpty()) {
                    presenter.view?.showEmptyView()
                    return
                }

                val zoom = 15f
                when {
                    moveTo != null -> {
                        presenter.googleMap?.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                moveTo!!.position,
                                zoom
                            )
                        )
                        presenter.view?.highlightPoint(presenter.googleMap!!, moveTo!!.position)
                        // Clears cameraId so that a later delivery does not target the same camera
                        // again.
                        presenter.cameraId = ""
                    }

                    else -> {
                        // Fits the map to every item held by the cluster algorithm, which can
                        // include points added earlier, not only this list.
                        val points = presenter.clusterManager!!.algorithm.items.map { item -> item.position }
                        presenter.fitBoundsToPoints(points, false)
                    }
                }
            }

            1 -> {
                val presenter = target as StatusPresenter
                val error = obj as Throwable
                presenter.view?.onPushError(StatusContract.PushError.SNOOZE)
            }

            else -> {
                val exporter = target as MediaExporter
                val disposable = obj as Disposable
                // Adds the subscription to the exporter's composite, so it is disposed together
                // with the others.
                exporter.compositeDisposable.add(disposable)
            }
        }
    }
}
