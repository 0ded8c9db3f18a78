package unnamed

import android.graphics.Bitmap
import com.pelrafen.an3.screens.person_details.PersonDetailsPresenter
import io.reactivex.rxjava3.functions.Consumer

/**
 * Caches a loaded face image under its image id, so the next opening shows it at once, and shows
 * it in the person's view.
 */
class FaceImageConsumer(
    private val presenter: PersonDetailsPresenter,
    private val imageId: String
) : Consumer<Bitmap> {
    override fun accept(bitmap: Bitmap) {
        // Cached before the view check, so the image is kept even when no view is attached.
        presenter.snapshotCache.put(imageId, bitmap)
        presenter.view?.setImage(bitmap)
    }
}
