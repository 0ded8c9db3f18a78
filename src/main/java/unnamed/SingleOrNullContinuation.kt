/*
 * Returns the flow's only element, or null if it emits none or several.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.singleOrNull

suspend fun singleOrNullContinuation(flow: Flow<Any?>): Any? = flow.singleOrNull()
