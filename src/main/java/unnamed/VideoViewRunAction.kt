/*
 * An RxJava action that, when run, calls destroyLogcatProcess on the held video view.
 */
package unnamed

import com.pelrafen.an3.views.vlcVideoView.VlcVideoView
import io.reactivex.rxjava3.functions.Action

class VideoViewRunAction(@JvmField val view: VlcVideoView) : Action {
    override fun run() {
        view.destroyLogcatProcess()
    }
}
