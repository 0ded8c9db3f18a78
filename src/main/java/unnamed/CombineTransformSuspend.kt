@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineTransformInternal

/**
 * Builds the collector block that combines [first] and [second] and hands each pair to [transform].
 */
internal fun <T1, T2, R> combineTransformSuspend(
    first: Flow<T1>,
    second: Flow<T2>,
    transform: suspend FlowCollector<R>.(T1, T2) -> Unit
): suspend FlowCollector<R>.() -> Unit = {
    combineTransformInternal(first, second) { a, b -> transform(a, b) }
}
