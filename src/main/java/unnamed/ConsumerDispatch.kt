/*
 * Handles one Rx result in a way chosen by kind, casting the target to the matching owner: an
 * AxxonNext configuration, a VLC player or the servers presenter.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextConfiguration
import com.pelrafen.an3.media.players.PlayerVLC
import com.pelrafen.an3.model.axxonnext.CameraList
import com.pelrafen.an3.screens.servers.ServersPresenter
import com.pelrafen.an3.views.vlcVideoView.IVlcVideoView
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Consumer
import java.io.EOFException
import java.util.concurrent.TimeUnit
import timber.log.Timber

class ConsumerDispatch(private val target: Any, private val kind: Int) : Consumer<Any> {
    override fun accept (t: Any) {
        when (kind) {
            // The delay before the follow-up request depends on the camera count: fewer than 16
            // cameras wait 1 second and 16 or more wait 8, so 20 cameras give 8 seconds.
            0 -> (target as AxxonNextConfiguration).run { Single.timer (if ((t as CameraList).cameras.size < 16) 1L else 8L, TimeUnit.SECONDS).flatMap(DispatchFunction(this, 1)).doOnSuccess(ResultConsumer(this, 0)).doOnSubscribe(SubscribeConsumer(this, 0)).subscribe(SuccessConsumer.noOp, ErrorConsumer.onError) }
            // End of archive and other timestamp errors report different error codes; a null
            // message is reported as empty.
            1 -> (target as PlayerVLC).run { t as Throwable;  when (t) { is EOFException -> { Timber.e (t, "Archive end reached");  onError (IVlcVideoView.ARCHIVE_END, t.message.orEmpty()) }; else -> { Timber.e (t, "Error asking sse timestamps");  onError (IVlcVideoView.SSE_ERROR, t.message.orEmpty()) } } }
            else -> (target as ServersPresenter).run { Timber.i ("loaded cloud servers: ${(t as List<*>).size} ");  db.putCloudServers (t as List<Nothing>); view?.cancelWaiter ();  updateServersList () }
        }
    }
}
