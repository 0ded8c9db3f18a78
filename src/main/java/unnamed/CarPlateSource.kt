/*
 * Turns the Intellect auto socket stream into a Flowable of car plate events. Received bytes are
 * decoded, appended to the shared buffer and extracted between CAR_PLATE markers. Blank results
 * are dropped, and the rest are mapped to AutoEvents, filtered and given camera names before each
 * is emitted.
 */
package unnamed

import com.pelrafen.an3.api.intellect.IntellectAuto
import com.pelrafen.an3.model.AutoEvent
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe

class CarPlateSource(val intellectAuto: IntellectAuto, val buffer: StringBuilder, startTag: String, endTag: String) :
    FlowableOnSubscribe<AutoEvent> {
    override fun subscribe(emitter: FlowableEmitter<AutoEvent>) {
        // The car plate markers are fixed; the marker arguments are not used
        emitter.setCancellable(intellectAuto.socketClient
            .connect()
            .map(Utf8Decoder)
            .doOnNext(StringAppender(buffer))
            .map(MarkerExtractor(buffer, "<CAR_PLATE", "</CAR_PLATE>"))
            .filter(ThreadReaderPredicate.nonBlankFilter)
            .map(AutoEventMapper(intellectAuto))
            .filter(ResultFilter.instance)
            .map(CameraNameResolver(intellectAuto))
            .doOnComplete(CompleteAndDisconnect(emitter, intellectAuto))
            .doOnDispose(DisconnectAction(intellectAuto))
            .subscribe(EmitNext(emitter), ErrorEmitterConsumer(emitter))::dispose)
    }
}
