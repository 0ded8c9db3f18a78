/*
 * Turns a client into one video frame for a camera event. It looks up the camera by id and pulls a
 * storage name from its configuration with the shared extractor. It then hands that name to a new
 * VideoFrameMapper, which builds the frame request.
 */
package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.VideoFrame
import com.pelrafen.an3.model.push.PushEvent
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class CameraEventFetcher(
    private val cameraId: String,
    private val index: Int,
        private val event: PushEvent,
) : Function<Client, Single<VideoFrame>> {
    /**
     * If the extracted name is not a String, the cast throws inside flatMap, and RxJava emits that
     * as an error on the returned Single.
     */
    override fun apply(client: Client): Single<VideoFrame> {
        // The frame comes from the camera's first archive, at the event's time.
        return client.configuration().cameraById(cameraId)
            .map(MultiFunction.storageNameExtractor)
            .flatMap { VideoFrameMapper(client, cameraId, index, event).apply(it as String) }
    }
}
