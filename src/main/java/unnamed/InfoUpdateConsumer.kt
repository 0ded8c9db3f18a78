package unnamed

import com.pelrafen.an3.screens.onecam.CameraActivity
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows each media info update of the video view in the fps overlay. kind is the number the
 * activity gives this lambda (4); it has no other kind.
 */
class InfoUpdateConsumer(private val activity: CameraActivity, private val kind: Int) : Consumer<StringBuilder> {
    override fun accept(info: StringBuilder) {
        // The same builder is handed to the fps overlay on each update.
        activity.showFps(info)
    }
}
