package unnamed

import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.Wearable
import com.pelrafen.an3.utils.wear.WearSyncTxBase

import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/**
 * Emits every Wear node connected now, then completes.
 */
class NodesEmitter(private val wearSync: WearSyncTxBase) : ObservableOnSubscribe<Node> {
    override fun subscribe(emitter: ObservableEmitter<Node>) {
        try {
            // Blocks until the node list arrives, so this must be subscribed off the main thread.
            val nodes = Tasks.await(Wearable.getNodeClient(wearSync.context).connectedNodes)
            // Emitting stops once disposed, though the whole list has already been fetched.
            nodes.forEach { if (!emitter.isDisposed) emitter.onNext(it) }
            emitter.onComplete()
        } catch (e: Exception) {
            // tryOnError drops the error when the subscriber is gone instead of passing it to the
            // global error handler.
            emitter.tryOnError(e)
        }
    }
}
