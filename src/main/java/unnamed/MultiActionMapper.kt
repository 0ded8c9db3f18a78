/*
 * One RxJava Function whose behaviour is chosen by kind. It casts target and the input to the
 * types the chosen case needs, and a mismatch throws ClassCastException. Kind 0 builds cameras
 * from a list, kind 1 builds a VideoFrame from a multipart frame, kind 2 runs the action named by
 * target on a client, and every other kind looks up a camera state.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextConfiguration
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.api.intellect.IntellectVideo
import com.pelrafen.an3.api.util.MultipartFrame
import com.pelrafen.an3.model.VideoFrame
import com.pelrafen.an3.model.axxonnext.CameraList
import com.pelrafen.an3.model.axxonnext.CameraState
import com.pelrafen.an3.screens.onecam.CameraPresenter
import io.reactivex.rxjava3.functions.Function

class MultiActionMapper(private val target: Any, private val kind: Int) :
    Function<Any, Any> {

    override fun apply(t: Any): Any {
        return when (kind) {
            0 -> {
                target as AxxonNextConfiguration
                t as CameraList
                target.buildCamerasFromList(t)
            }
            1 -> {
                target as IntellectVideo
                t as MultipartFrame
                // The frame's time, payload bytes and subtitles each come from the multipart
                // frame.
                VideoFrame(
                    target.getFrameTime(t),
                    t.data.readByteArray(),
                    target.parseSubtitles(t)
                )
            }
            2 -> {
                target as String
                t as Client
                t.actions().executeAction(target)
            }
            else -> {
                target as CameraPresenter
                t as Map<*, *>
                // If the map has no entry for the presenter's camera id, the result defaults to
                // Online. For example, an empty map yields Online.
                if (t.containsKey(target.camera.id)) t[target.camera.id] as CameraState.State else CameraState.State.Online
            }
        }
    }
}
