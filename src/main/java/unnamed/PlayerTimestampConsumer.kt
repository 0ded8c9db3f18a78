/*
 * Receives timestamps from an Rx stream and logs each one. It stores the value on the VLC player,
 * notifies the player's optional time listener, and copies the value into the shared LongRef.
 */
package unnamed

import com.pelrafen.an3.media.players.PlayerVLC
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.internal.Ref
import timber.log.Timber

class PlayerTimestampConsumer(val who: PlayerVLC, val ref: Ref.LongRef) : Consumer<Any> {
	override fun accept(it: Any) {
		// Each item must be a Long, or the cast throws ClassCastException.
		val ts: Long = it as Long
		Timber.d("spu timestamp: $ts")
		who.timestamp = ts
		val timeUpdatedListener: Function1<Long, Unit>? = who.timeUpdatedListener
		if (timeUpdatedListener != null) {
			timeUpdatedListener.invoke(ts)
		}
		// The ref is updated last, after the listener has seen the value.
		ref.element = ts
	}
}
