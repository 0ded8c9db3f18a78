/*
 * Runs a DeepRecursiveFunction by turning each recursive call into a suspension, so nesting depth
 * lives in chained continuations on the heap instead of the thread stack. Each callRecursive
 * stores the caller's continuation and the new argument in the shared fields and returns
 * COROUTINE_SUSPENDED. The current block, argument, continuation and result fields are the state
 * that later resumption works from.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package unnamed

import kotlin.DeepRecursiveFunction
import kotlin.DeepRecursiveScope
import kotlin.ExperimentalStdlibApi
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@ExperimentalStdlibApi
private class DeepRecursiveCallScope<T, R> constructor(block: suspend DeepRecursiveScope<T, R>.(T) -> R, argument: T,
): DeepRecursiveScope<T, R>(), Continuation<R> {
    /**
     * Stored erased as a three-argument function (receiver, argument, continuation), the JVM shape
     * of a suspend extension lambda, so it can be swapped between functions.
     */
    private var block: Function3<DeepRecursiveScope<*, *>, Any?, Continuation<Any?>, Any?> =
        block as Function3<DeepRecursiveScope<*, *>, Any?, Continuation<Any?>, Any?>
    private var argument: Any? = argument
    /**
     * Starts as the scope itself, so the outermost block's completion arrives in resumeWith.
     */
    private var continuation: Continuation<Any?>? = this as Continuation<Any?>
    /**
     * Holds the outcome of the last finished call, set by resumeWith or by the restoring wrapper
     * below.
     */
    private var result: Any? = a

    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    /**
     * Clearing continuation marks that no caller is left to resume.
     */
    override fun resumeWith(result: kotlin.Result<R>) {
        continuation = null
        this.result = result
    }

    override
  suspend fun callRecursive(argument: T): R {
        return suspendCoroutineUninterceptedOrReturn { c: Continuation<R> ->
            continuation = c as Continuation<Any?>
            this@DeepRecursiveCallScope.argument = argument
            COROUTINE_SUSPENDED
        }
    }

    override
  suspend fun <U, S> DeepRecursiveFunction<U, S>.callRecursive(argument: U): S {
        return suspendCoroutineUninterceptedOrReturn { c: Continuation<S> ->
            val newBlock = this.block as Function3<DeepRecursiveScope<*, *>, Any?, Continuation<Any?>, Any?>
            val block = this@DeepRecursiveCallScope.block
            // Calling a different DeepRecursiveFunction swaps in its block; the identity check
            // lets calls back into the same function skip the restoring wrapper.
            if (newBlock !== block) {
                this@DeepRecursiveCallScope.block = newBlock
                // Restores the previous block once the call into the other function completes
                continuation = Continuation(EmptyCoroutineContext) { outcome: kotlin.Result<Any?> ->
                    this@DeepRecursiveCallScope.block = block
                    this@DeepRecursiveCallScope.continuation = c as Continuation<Any?>
                    this@DeepRecursiveCallScope.result = outcome
                }
            } else {
                continuation = c as Continuation<Any?>
            }
            this@DeepRecursiveCallScope.argument = argument
            COROUTINE_SUSPENDED
        }
    }
}
