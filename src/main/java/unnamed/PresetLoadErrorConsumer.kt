/*
 * Error handler for preset loading: it logs the camera name, which is null when the presenter has
 * no camera, and shows an empty preset map with the reload flag passed through.
 */
package unnamed

import com.pelrafen.an3.screens.onecam.ptz.PtzPresenter
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

public class PresetLoadErrorConsumer(private val presenter: PtzPresenter, private val reload: Boolean) : Consumer<Any> {
    @Throws(Exception::class)
    override fun accept(error: Any) {
        error as Throwable
        Timber.e("error load presets for camera " + presenter.camera?.name)

        presenter.view?.showPresets(HashMap(), reload)
    }
}
