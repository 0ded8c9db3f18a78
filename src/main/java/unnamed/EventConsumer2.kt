/*
 * Rx consumer that reacts to a value in one of two ways, fixed by which public constructor built
 * it. The Main form treats the value as a camera id and posts two events on the main presenter's
 * bus. The Status form treats it as a Long and passes a computed start and end to the status view.
 */
package unnamed

import com.pelrafen.an3.media.players.Player
import com.pelrafen.an3.screens.main_activity.MainPresenter
import com.pelrafen.an3.screens.status.StatusPresenter
import com.pelrafen.an3.utils.rxEvents.PushNotificationConsumed
import com.pelrafen.an3.utils.rxEvents.ShowCameraEvent
import io.reactivex.rxjava3.functions.Consumer

class EventConsumer2 private constructor(private val type: Int, private val value1: Long, private val value2: Long, private val presenter: Any) : Consumer<Any> {

    /**
     * Status variant (type 1): value1 and value2 are added to the incoming timestamp.
     */
    constructor(value1: Long, value2: Long, presenter: StatusPresenter) : this(1, value1, value2, presenter)

    /**
     * Main variant (type 0): value1 goes into the camera event and also picks the player state,
     * and value2 goes into the consumed-notification event.
     */
    constructor(value1: Long, presenter: MainPresenter, value2: Long) : this(0, value1, value2, presenter)

    @Throws(Exception::class)
    override fun accept(timestamp: Any) {
        when (this.type) {
            0 -> {
                val mainPresenter: MainPresenter = this.presenter as MainPresenter
                val cameraId = timestamp as String
                // A value1 of 0 asks for Live; any other value, such as 1500, asks for Stopped.
                // The state is sent by its enum name.
                val state: Player.State = if (value1 == 0L) Player.State.Live else Player.State.Stopped
                mainPresenter.rxBus.post(ShowCameraEvent(cameraId, value1, emptyList(), state.name))
                mainPresenter.rxBus.post(PushNotificationConsumed(value2))
            }
            else -> {
                val presenter: StatusPresenter = this.presenter as StatusPresenter
                // Only start is scaled: a timestamp of 5 with value1 200 and value2 300 gives
                // start 5200 and end 305.
                val start = timestamp as Long * 1000 + this.value1
                val end = timestamp as Long + this.value2

                // Nothing is shown while the presenter has no view.
                presenter.view?.showTime(start, end)
            }
        }
    }
}
