/*
 * Coroutine that acts both as a Deferred and as its own select clause, built on internal
 * kotlinx.coroutines members, so visibility errors are suppressed and the internal API is opted
 * in. Results come from the untyped internal completion and await helpers and are cast to T
 * without a check. onAwait returns this object, so select registers through
 * registerSelectClause1Internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.selects.SelectClause1
import kotlinx.coroutines.selects.SelectInstance

@OptIn(InternalCoroutinesApi::class)
open class DeferredCoroutine<T>(
    parentContext : CoroutineContext,
    active: Boolean
) : AbstractCoroutine<T>(parentContext, active), Deferred<T>, SelectClause1<T> {

    @Suppress("UNCHECKED_CAST")
    override fun getCompleted(): T = getCompletedInternal() as T

    @Suppress("UNCHECKED_CAST")
    suspend override fun await(): T = awaitInternal() as T

    override val onAwait: SelectClause1<T>
        get() = this

    override fun <R> registerSelectClause1(select: SelectInstance<R>, block: suspend (T) -> R) =
        registerSelectClause1Internal(select, block)
}
