/*
 * Holds the state of a suspended Flow.single call: the resumed result, a state label and three
 * spilled locals. On resumption it stores the result and marks the label. It then starts single
 * again with this object as its continuation, so single can pick up from the saved fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.single

/**
 * Continuation of [single]: keeps the resumed result and re-enters it.
 */
internal class FlowSingleContinuation(completion: Continuation<Any?>) : ContinuationImpl(completion) {
    @JvmField var result: Result<Any?> = Result.success(null)
    @JvmField var label: Int = 0

    // locals kept across suspension
    @JvmField var spilledLocal0: Any? = null
    @JvmField var spilledLocal1: Any? = null
    @JvmField var spilledLocal2: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit keeps the stored state number in the low bits and flags this entry
        // as a resumption rather than a fresh call.
        label = label or Int.MIN_VALUE
        val entry = Flow<Any?>::single as suspend Flow<Any?>?.() -> Any?
        return entry.startCoroutineUninterceptedOrReturn(null, this)
    }
}
