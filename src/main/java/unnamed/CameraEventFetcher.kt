package unnamed

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.push.PushEvent
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * For one pushed event, resolves its camera by id and continues with the archive mapping for that
 * camera.
 */
private class CameraEventFetcher(
    private val cameraId: String,
    private val index: Int,
        private val event: PushEvent,
) : Function<Client, ObservableSource<PushEvent>> {
    override fun apply(client: Client): ObservableSource<PushEvent> {
        // single() throws if the lookup yields zero or several cameras, so the id must match
        // exactly one.
        return client.configuration().cameraById(cameraId)
            .map { i: Iterable<Camera> -> i.single() }
            .flatMap(ArchiveEventMapper(client, cameraId, index, event))
    }
}
