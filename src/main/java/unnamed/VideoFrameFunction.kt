/*
 * Fetches one frame of the presenter's current event video for a given access point, using the
 * event's entity id, UTC date and the fixed frame index.
 */
package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.screens.event_detail.EventsDetailPresenter
import com.pelrafen.an3.model.VideoFrame
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class VideoFrameFunction(
    val client: Client,
    val presenter: EventsDetailPresenter,
    val frameIndex: Int,
) : Function<Any, Single<VideoFrame>> {
    override fun apply(o: Any): Single<VideoFrame> {
        // Input must be a String; anything else throws ClassCastException.
        val accessPoint = o as String
        return client.video(presenter.event.entityId)
            .frame(frameIndex, presenter.event.dateUtc, accessPoint)
    }
}
