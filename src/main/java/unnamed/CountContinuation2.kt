/*
 * Continuation frame for the suspending count call: each resumption stores the result, marks the
 * label and calls count again with this frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.flow.FlowKt

class CountContinuation2(
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    private var result: Any? = null
    internal var label: Int = 0
    private var spilled1: Any? = null
    private var spilled2: Any? = null
    private var spilled3: Any? = null
    private var spilled4: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit marks this frame as resumed, so count reuses it rather than making
        // a new one.
        this.label = this.label or Int.MIN_VALUE
        return FlowKt.count(null, null, this)
    }
}
