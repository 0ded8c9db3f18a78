package unnamed

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.a
import kotlinx.coroutines.internal.threadContextElements

/**
 * Wrapper around FlowCollector that ensures that [emit] is invoked in the correct context.
 */
class ContextPreservingCollector<T>(
    collector: FlowCollector<in T>,
    private val context: CoroutineContext
) : FlowCollector<T> {

    /**
     * Computed once here rather than on every emit.
     */
    private val contextElements = threadContextElements(context)

    /**
     * Built once so each emit reuses the same wrapper around the downstream collector.
     */
    private val block: suspend (T) -> Unit = { value -> collector.emit(value) }

    override suspend fun emit(value: T) {
        // runs the block in the stored context with its thread-context elements
        a(context, contextElements, block, value)
    }
}
