/*
 * Completes a Flowable emitter, then disconnects the owner's socket client when the RxJava action
 * runs.
 */
package unnamed

import com.pelrafen.an3.api.intellect.IntellectAuto

import io.reactivex.functions.Action
import io.reactivex.rxjava3.core.FlowableEmitter

class CompleteAndDisconnect(
        private val emitter: FlowableEmitter<*>,
        private val owner: IntellectAuto
) : Action {

    override fun run() {
        emitter.onComplete()
        owner.socketClient.disconnect()
    }
}
