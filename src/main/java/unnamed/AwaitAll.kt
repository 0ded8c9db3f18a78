/*
 * Suspends until every given Deferred has finished and returns their results in input order, but
 * fails as soon as any one fails. await starts each deferred and attaches a ChildCompletionNode to
 * it. All nodes share one DisposeHandlers, so the first failure or cancellation of the caller
 * detaches every completion handler. Successes are counted down through notCompletedCount.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "CANNOT_OVERRIDE_INVISIBLE_MEMBER", "OPT_IN_USAGE_ERROR", "OPT_IN_OVERRIDE_ERROR")

package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.resume
import kotlinx.coroutines.CancelHandler
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.JobNode
import kotlinx.coroutines.suspendCancellableCoroutine

internal class AwaitAll<T>(private val deferreds: Array<out Deferred<T>>) {
    /**
     * Starts at the number of deferreds and changes only through notCompletedCountUpdater; the
     * node that brings it to zero resumes the caller.
     */
    @Volatile
    private var notCompletedCount = deferreds.size

    suspend fun await(): List<T> =
        suspendCancellableCoroutine { continuation ->
            val nodes = Array<ChildCompletionNode>(deferreds.size) {
                deferreds[it].start()
            ChildCompletionNode(continuation, deferreds[it]).also { node ->
                node.handle = deferreds[it].invokeOnCompletion(node)
            }
        }

            val disposer =
                DisposeHandlers(nodes)
            nodes.forEach {
            it.disposer = disposer
        }

            // A child may have failed during setup, before its disposer was assigned; in that case
            // every handler is disposed here instead of on cancellation.
            if (continuation.isCompleted) {
            disposer.disposeAll()
        } else {
            continuation.invokeOnCancellation(disposer)
        }
        }

    private companion object {
        val notCompletedCountUpdater = AtomicIntegerFieldUpdater.newUpdater(AwaitAll::class.java, "notCompletedCount")
    }

    private inner class DisposeHandlers(private val nodes: Array<ChildCompletionNode>) : CancelHandler() {
        fun disposeAll() = nodes.forEach { it.handle.dispose() }
        override fun invoke(cause: Throwable?) = disposeAll()
        override fun toString(): String = "DisposeHandlersOnCancel[$nodes]"
    }

    private inner class ChildCompletionNode(
        private val continuation: CancellableContinuation<List<T>>,
        job: Job
    ) : JobNode<Job>(job) {
        lateinit var handle: DisposableHandle
        @Volatile
        var disposer: DisposeHandlers? = null
        override fun invoke(cause: Throwable?) {
            if (cause != null) {
                val tryResumeWithException = continuation.tryResumeWithException(cause)
                // A null token means the continuation was already resumed or cancelled, so only
                // the first failure resumes the caller.
                if (tryResumeWithException == null) return
                continuation.completeResume(tryResumeWithException)
                disposer?.disposeAll()
            } else {
                if (notCompletedCountUpdater.decrementAndGet(this@AwaitAll) == 0) {
                    // getCompleted cannot throw here, because reaching zero means every deferred
                    // completed normally.
                    continuation.resume(deferreds.map { it.getCompleted() })
                }
            }
        }
    }
}
