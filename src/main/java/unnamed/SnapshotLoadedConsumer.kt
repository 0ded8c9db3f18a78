/*
 * Caches each loaded snapshot bitmap under its camera id, then runs onLoaded.
 */
package unnamed

import com.pelrafen.an3.media.mjpeg.BitmapVideoFrame
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.screens.maps.MapsPresenter

import io.reactivex.rxjava3.functions.Consumer

import timber.log.Timber

class SnapshotLoadedConsumer(
  val camera: Camera,
  val presenter: MapsPresenter,
  val onLoaded: () -> Unit,
)
  : Consumer<Any>
{
  override fun accept(t: Any) {
    (t as BitmapVideoFrame)
    Timber.d("✰ snapshot loaded ${camera.name}")
    presenter.snapshotCache.put(
      camera.id,
      t.bitmap!!,
    )
    onLoaded.invoke()
  }
}
