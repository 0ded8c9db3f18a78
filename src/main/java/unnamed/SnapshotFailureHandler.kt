/*
 * On a failed snapshot, logs the camera and time, then falls back to the player's last frame and
 * hides the waiting indicator.
 */
package unnamed

import com.pelrafen.an3.media.players.PlayerBase

import io.reactivex.rxjava3.functions.Consumer

import timber.log.Timber

class SnapshotFailureHandler(
    private val player: PlayerBase,
    private val time: Long
) : Consumer<Throwable> {


    override fun accept(t: Throwable) {
        Timber.e(t, "\u2730 snapshot failed: ${player.camera.name} for time ${player.formatTime(time)}")
        // The last frame stands in for the snapshot that could not be fetched.
        player.view.showImage(player.lastFrame.bitmap)
        player.showCachedSnapshotInfo(player.lastFrame.bitmap)
        player.view.setWaiterVisibility(false)
        player.showCachedSnapshotInfo(player.lastFrame.bitmap)
    }
}
