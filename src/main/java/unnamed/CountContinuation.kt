/*
 * Suspends while collecting the whole flow and returns its element count.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.count

suspend fun countContinuation(flow: Flow<Any?>): Int = flow.count()
