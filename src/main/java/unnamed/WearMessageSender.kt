/*
 * Sends a string message to one wearable node and relays the task's Int result, or its failure,
 * through an RxJava Single.
 */
package unnamed

import com.pelrafen.an3.utils.wear.WearSyncTxBase
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.Wearable

import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

class WearMessageSender(private val wearSync: WearSyncTxBase, private val nodeId: String, private val name: String, private val data: String): SingleOnSubscribe<Int> {
    override fun subscribe(emitter: SingleEmitter<Int>) {
        val client = Wearable.getMessageClient(wearSync.context)
        val sendMessageTask = client.sendMessage(nodeId, name, data.toByteArray())
        try {
            // Tasks.await blocks and throws on the main thread, so this must be subscribed on a
            // background scheduler.
            val integer = Tasks.await<Int>(sendMessageTask)
            emitter.onSuccess(integer)
        } catch (e: Exception) {
            emitter.tryOnError(e)
        }
    }
}
