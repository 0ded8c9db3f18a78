/*
 * Holds the suspended state of catchImpl so that it can resume after a suspension point. The
 * result, the label and the four spilled slots keep what catchImpl needs across the pause.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catchImpl

// Continuation of catchImpl: resuming re-enters catchImpl, which restores its state from this object
internal class FlowCatchContinuation(
    continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {

    var result: Result<Any?> = Result.success(null)
    var label: Int = 0
    var spilledFirst: Any? = null
    var spilledSecond: Any? = null
    var spilledThird: Any? = null
    var spilledFourth: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit tells catchImpl that it is being resumed with this object, so it
        // reads its saved state instead of starting over.
        this.label = this.label or Int.MIN_VALUE
        val resumeCatch = Flow<Any?>::catchImpl as (Flow<Any?>?, FlowCollector<Any?>?, Continuation<Any?>) -> Any?
        return resumeCatch(null, null, this)
    }

}
