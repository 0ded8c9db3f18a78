package unnamed

import com.pelrafen.an3.model.face.ProtocolResponse
import io.reactivex.rxjava3.functions.Function

/**
 * Keeps on a face event only the hits whose similarity (0..1) reaches threshold percent.
 */
class FaceEventThresholdMapper(private val threshold: Int) :
    Function<ProtocolResponse.FaceEvent, ProtocolResponse.FaceEvent> {
    override fun apply(event: ProtocolResponse.FaceEvent): ProtocolResponse.FaceEvent {
        // Example, threshold 80: sim 0.85 (85) stays, 0.7 (70) is dropped. The event is changed in
        // place.
        event.hits = event.hits.filter { it.sim * 100 >= threshold }
        return event
    }
}
