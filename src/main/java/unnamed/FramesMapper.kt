/*
 * Rx mapping function whose branch is picked by kind, with owner cast to the type that branch
 * expects: cameras built from an endpoint map, a first frame time, an assembled video frame, or
 * the building plan status. An owner or input of the wrong type throws ClassCastException.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextConfiguration
import com.pelrafen.an3.api.axxonnext.AxxonNextVideo
import com.pelrafen.an3.api.intellect.IntellectVideo
import com.pelrafen.an3.api.util.MultipartFrame
import com.pelrafen.an3.model.VideoFrame
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.model.axxonnext.Frames
import com.pelrafen.an3.screens.maps.MapsPresenter
import hirondelle.date4j.DateTime
import io.reactivex.rxjava3.functions.Function

class FramesMapper(private val owner: Any, private val kind: Int) : Function<Any, Any> {
    override fun apply(framesO: Any): Any = when (this.kind) {
        0 ->
            (owner as AxxonNextConfiguration).buildCamerasFromEndpoints(framesO as Map<String, com.pelrafen.an3.model.axxonnext.SourceEndpoint>)
        1 ->
            (owner as AxxonNextVideo).let {
                val frames = framesO as Frames
                // With no frames the current UTC time is used, so an empty response still yields a
                // time.
                if (frames.frames.isEmpty()) {
                    AxxonNextDateTime(DateTime.now(AxxonNextVideo.utcTimeZone).getMilliseconds(AxxonNextVideo.utcTimeZone))
                } else {
                    frames.framesAsTime()[0]
                }
            }
        2 ->  (owner as IntellectVideo).let { intellectVideo ->
                val multipart = framesO as MultipartFrame
                VideoFrame(
                    intellectVideo.getFrameTime(multipart),
                    multipart.data.readByteArray(),
                    intellectVideo.parseSubtitles(multipart)
                )
            }
        else ->  (owner as MapsPresenter).buildingPlan.get()!!.status()
    }
}
