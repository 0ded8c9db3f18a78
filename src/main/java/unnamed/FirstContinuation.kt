/*
 * Suspends until the flow's first value arrives. An empty flow makes first() throw.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class FirstContinuation {
    suspend fun <T> collectFirst(flow: Flow<T>) = flow
        .first()
}
