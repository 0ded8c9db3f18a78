/*
 * Handles a failed camera snapshot by logging it, caching a placeholder image and then signalling
 * completion.
 */
package unnamed

import android.graphics.Bitmap
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.screens.maps.MapsPresenter
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class SnapshotErrorHandler(private val camera: Camera,
								   private val presenter: MapsPresenter,
								   private val onLoaded: () -> Unit) : Consumer<Throwable> {

	@Throws(Exception::class)
	override fun accept(throwable: Throwable) {
		Timber.e("\u26a0 showError get snapshot ${camera.name}")
		// Stores a 1×1 ALPHA_8 placeholder under the camera id. The !! throws if the cache is
		// null, and then onLoaded never runs.
		presenter.snapshotCache!![camera.id] = Bitmap.createBitmap(1, 1,
				Bitmap.Config.ALPHA_8)
		onLoaded()
	}
}
