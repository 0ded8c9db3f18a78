package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.screens.event_detail.EventsDetailPresenter
import io.reactivex.rxjava3.functions.Function

/**
 * Maps an access point string to a frame request for the presenter's current event, at this frame
 * index.
 */
class VideoFrameFunction(
    val client: Client,
    val presenter: EventsDetailPresenter,
    val frameIndex: Int,
) : Function<Any, Any> {
    override fun apply(o: Any): Any {
        // Throws ClassCastException when the upstream item is not a String.
        val accessPoint = o as String
        return client.video(presenter.event.entityId)
            .frame(frameIndex, presenter.event.dateUtc, accessPoint)
    }
}
