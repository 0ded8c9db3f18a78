/*
 * One consumer that routes a result by kind. Kind 0 sets a server's version, 1 reports a player
 * error with code -1, and 2 records and logs whether an alert began. Any other kind stores a push
 * event or updates its subscription state.
 */
package unnamed

import com.pelrafen.an3.media.players.PlayerMJPEG
import com.pelrafen.an3.model.Server
import com.pelrafen.an3.model.ServerSetting
import com.pelrafen.an3.model.push.PushEvent
import com.pelrafen.an3.screens.event_detail.EventsDetailPresenter
import com.pelrafen.an3.utils.push.AxxonFcmListenerService
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class ResultConsumer(private val kind: Int, private val owner: Any) : Consumer<Any> {
    @Throws(Throwable::class)
    override fun accept(value: Any) {
        // The owner and value types must match the kind; a mismatch makes accept throw
        // ClassCastException.
        when (kind) {
            0 ->
                (owner as Server).version = value as String
            // A throwable without a message is reported by its description.
            1 ->
                (owner as PlayerMJPEG).onError(-1, (value as Throwable).let { it.message ?: it.toString() })
            2 -> {
                (owner as EventsDetailPresenter).alertStarted = value as Boolean
                (value as Boolean).also { result -> Timber.i("begin alert result: $result") }
            }
            else ->
                if (!(value as PushEvent).isTest()) {
                    (owner as AxxonFcmListenerService).db.addEvent(value)
                } else {
                    // A test event stores nothing itself: the server's setting is read, its
                    // subscription flag is updated, and the setting is written back.
                    val ss: ServerSetting = (owner as AxxonFcmListenerService).db.getServerSetting(value.getServerLongId())
                    ss.pushSubscribtionState = value.subscribed
                    owner.db.putServerSetting(ss)
                }
        }
    }
}
