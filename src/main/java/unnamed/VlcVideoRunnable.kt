/*
 * Wraps the VLC video view's destroyLogcatProcess call as an RxJava Action.
 */
package unnamed

import com.pelrafen.an3.views.vlcVideoView.VlcVideoView
import io.reactivex.rxjava3.functions.Action

class VlcVideoRunnable(private val view: VlcVideoView) : Action {

	override fun run() = view.destroyLogcatProcess()
}
