/*
 * Parks a coroutine's continuation in the shared _state field while that field holds the empty
 * marker StateFlowKt.a. The compare-and-set goes through stateUpdater. If the state already holds
 * some other value, the coroutine resumes at once instead of suspending.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

import kotlinx.coroutines.flow.StateFlowKt
import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume

class ResumableState {

    @JvmField
    @Volatile
    var _state: Any? = null

    suspend fun awaitValue() {
        return suspendCancellableCoroutine { cont ->
            var suspended = true
            // Park the continuation unless the state has already moved away from the empty marker.
            while (!stateUpdater.compareAndSet(this, StateFlowKt.a, cont)) {
                // A failed compare-and-set with the marker still in place is retried, and any
                // other value ends the loop.
                if (stateUpdater[this] != StateFlowKt.a) {
                    suspended = false
                    break
                }
            }
            if (!suspended) {
                cont.resume(Unit)
            }
        }
    }

    companion object {
        @JvmField
        val stateUpdater = AtomicReferenceFieldUpdater.newUpdater(ResumableState::class.java, Any::class.java, "_state")
    }
}
