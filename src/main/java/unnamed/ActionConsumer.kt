/*
 * A single RxJava Consumer routes each received value to one of five handlers, chosen by the
 * lambdaId fixed at construction. Both owner and the incoming value are cast to the types the
 * chosen branch expects, so a mismatch throws ClassCastException inside accept. Any lambdaId other
 * than 0 to 3 falls through to the server-info branch.
 */
package unnamed

import com.pelrafen.an3.api.cloud.AxxonCloudClient
import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.media.mjpeg.BitmapVideoFrame
import com.pelrafen.an3.media.players.PlayerBase
import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse
import com.pelrafen.an3.screens.maps.MapsPresenter
import com.pelrafen.an3.screens.onecam.CameraPresenter
import com.pelrafen.an3.screens.server_info.ServerInfoPresenter
import com.pelrafen.an3.utils.StringUtils
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

public class ActionConsumer : Consumer<Any> {
    @JvmField
    public val lambdaId: Int

    @JvmField
    public val owner: Any

    /**
     * Nothing checks that owner fits lambdaId here; a wrong pairing only shows up when accept
     * runs.
     */
    public constructor(owner: Any, lambdaId: Int) : super() {
        this.lambdaId = lambdaId
        this.owner = owner
    }

    override fun accept(value: Any) {
        when(this.lambdaId) {
            1 -> {
                val player = this.owner as PlayerBase
                val frame = value as BitmapVideoFrame
                Timber.i("\u2730 snapshot loaded " + player.camera.name + " for time " + player.formatTime(frame.dateUtc))
                player.view.showImage(frame.bitmap)
                player.showSnapshotInfo(frame, player.getDesiredHeight())
                player.view.setWaiterVisibility(false)
                // Assigning timestamp before invoking the listener means a listener that reads
                // player.timestamp sees the same time it is passed.
                player.timestamp = frame.dateUtc
                // The listener is optional; when it is null the safe call skips it.
                player.timeUpdatedListener?.invoke(frame.dateUtc)
            }
            2 -> {
                val presenter = this.owner as MapsPresenter
                @Suppress("UNCHECKED_CAST")
                val plans = value as List<Nothing>
                Timber.i("floor plans loaded")
                // Plans are stored before the view and onPlansUpdated run, and the first-plan
                // choice below reads presenter.plans rather than the local list.
                presenter.plans = plans
                presenter.view?.showPlans(plans)
                presenter.view?.hideWaiting()
                presenter.onPlansUpdated()
                // An empty list selects nothing; otherwise the first entry is chosen, so three
                // plans select plans[0].
                if (presenter.plans.isNotEmpty()) {
                    presenter.onPlanChosen(presenter.plans.first())
                }
            }
            3 -> {
                val presenter = this.owner as CameraPresenter
                // Only logs the attempt count; nothing here changes retriesLeft.
                Timber.w("Restart playback: " + presenter.retriesLeft + " attempts left")
                presenter.timeline.playbackStart()
            }
            0 -> {
                val user = this.owner as AxxonCloudClient.UserImpl
                val response = value as LoginResponse
                // the tokens are stored on the enclosing client instance
                user.cloud.setTokens(response.accessToken, response.refreshToken)
                user.loginProvider = response.loginProvider
            }
            else -> {
                // With any unexpected lambdaId this cast fails unless owner really is a
                // ServerInfoPresenter.
                val presenter = this.owner as ServerInfoPresenter
                val client = value as Client
                Timber.i("test connection success: " + client.server.version)
                // The view shows the translated form from StringUtils, while the log line above
                // shows the raw server version.
                val version = StringUtils.translateServerVersion(client.server)
                presenter.view?.showTestConnectionSuccess(version)
            }
        }
    }
}
