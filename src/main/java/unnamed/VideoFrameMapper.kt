/*
 * Maps a stream id to one video frame from a fixed camera, taken at the push event's time and the
 * requested width.
 */
package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.VideoFrame
import com.pelrafen.an3.model.push.PushEvent
import io.reactivex.rxjava3.core.Single

import io.reactivex.rxjava3.functions.Function

class VideoFrameMapper(private val client: Client,
                       private val cameraId: String,
                       private val frameWidth: Int,
                       private val event: PushEvent) : Function<String, Single<VideoFrame>> {
    /**
     * Only the stream id changes per call; the client, camera, width and event are fixed for each
     * instance.
     */
    override fun apply(streamId: String): Single<VideoFrame> {
        return client.video(cameraId)
                .frame(
                        frameWidth,
                        event.getTime(),
                        streamId)

    }

}
