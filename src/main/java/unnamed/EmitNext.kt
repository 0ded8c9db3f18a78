package unnamed

import io.reactivex.functions.Consumer
import com.pelrafen.an3.model.AutoEvent
import io.reactivex.rxjava3.core.FlowableEmitter

/**
 * Passes each event of the socket stream on to the Flowable of the caller.
 */
class EmitNext(private val emitter: FlowableEmitter<AutoEvent>) : Consumer<AutoEvent> {
    /**
     * Only items are passed on; errors and completion are not forwarded here.
     */
    override fun accept(value: AutoEvent) = emitter.onNext(value)
}
