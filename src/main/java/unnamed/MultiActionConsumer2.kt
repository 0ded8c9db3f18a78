/*
 * One Consumer that runs one of three actions, chosen by kind. It casts target and the item to the
 * types that action needs, so a mismatched pair throws ClassCastException.
 */
package unnamed

import com.pelrafen.an3.media.players.PlayerVLC
import com.pelrafen.an3.model.AlarmEvent
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.screens.events.EventsPresenter
import com.pelrafen.an3.views.vlcVideoView.IVlcVideoView
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

class MultiActionConsumer2(
    private val target: Any,
    private val kind: Int
) : Consumer<Any> {

    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                target as AlarmEvent
                t as Camera
                // Swaps the ids only when the camera matches sourceId but not entityId. For
                // example, sourceId 5, entityId 7 and camera 5 become sourceId 7, entityId 5.
                if (t.id == target.sourceId && t.id != target.entityId) {
                    val buf = target.sourceId
                    target.sourceId = target.entityId
                    target.entityId = buf
                }
            }
            // Reports a subtitle timestamp failure to the player as SPU_ERROR after logging it.
            1 -> {
                target as PlayerVLC
                t as Throwable
                Timber.e(t, "Error asking subtitle timestamps")
                // Falls back to the throwable's description if it has no message.
                target.onError(
                    IVlcVideoView.SPU_ERROR, t.message ?: t.toString()
                )
            }
            else -> {
                // Any kind other than 0 or 1 reaches this branch, which copies the camera's id and
                // name into the presenter's filter.
                target as EventsPresenter
                t as Camera
                target.cameraId = t.id
                target.sourceFilterName = t.name
            }
        }
    }
}
