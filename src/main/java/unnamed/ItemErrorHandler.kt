/*
 * Rx consumer whose key decides how both captured objects and the incoming value are cast. Key 1
 * logs an API test error and passes it to the item's listener. Key 0 takes a Long timestamp rather
 * than an error and pushes it to a PlayerVLC and a shared LongRef. Any other key marks a Server
 * offline, saves it and refreshes its list row.
 */
package unnamed

import com.pelrafen.an3.media.players.PlayerVLC
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.screens.api_test.ApiTestContract
import com.pelrafen.an3.screens.servers.ServersPresenter
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.internal.Ref
import timber.log.Timber

class ItemErrorHandler (val first : Any, val second : Any, val key : Int) : Consumer<Any>{
    override fun accept(value: Any) {
        when (key) {
            1 -> {
                this.first as String
                this.second as ApiTestContract.Item
                value as Throwable
                Timber.e(value, "error: " + first)
                second.listener?.onError(value)
            }
            0 -> {
                this.first as PlayerVLC
                this.second as Ref.LongRef
                value as Long
                // The player field, its listener and the LongRef all receive the same value.
                first.timestamp = value
                first.timeUpdatedListener?.invoke(value)
                // LongRef is a mutable box, so whoever captured it reads this latest timestamp.
                second.element = value
            }
            else -> {
                this.first as Server
                this.second as ServersPresenter
                value as Throwable
                // Set before saving and redrawing, so both the stored and the displayed server
                // show OFFLINE.
                first.online = Server.OnlineState.OFFLINE
                second.db.putServer(first)
                second.view?.updateServerItem(first, emptyList())
                Timber.e(value, "check server status: " + first.name)
            }
        }
    }
}
