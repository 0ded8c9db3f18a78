/*
 * Bridges an RxJava 2 error consumer to an RxJava 3 FlowableEmitter, ending that stream with each
 * received error.
 */
package unnamed

import io.reactivex.functions.Consumer
import io.reactivex.rxjava3.core.FlowableEmitter

class ErrorEmitterConsumer(private val emitter: FlowableEmitter<*>) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        emitter.onError(error)
    }
}
