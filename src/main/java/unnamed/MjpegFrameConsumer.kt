/*
 * Handles each decoded MJPEG frame for a player. It stores the frame as the last frame, shows it,
 * reports its time, and updates the frame counter and the debug overlay with format, FPS and input
 * size. Subtitles are rendered only when the frame carries any. When the player's state differs
 * from desiredState, the frame switches the state, starts video and caches its bitmap as a
 * snapshot.
 */
package unnamed

import com.pelrafen.an3.media.mjpeg.BitmapVideoFrame
import com.pelrafen.an3.media.players.Player
import com.pelrafen.an3.media.players.PlayerMJPEG
import io.reactivex.rxjava3.functions.Consumer

class MjpegFrameConsumer(
    private val player: PlayerMJPEG,
    private val desiredState: Player.State,
) : Consumer<Any> {

    override fun accept(obj: Any) {
        val it = obj as BitmapVideoFrame
        player.lastFrame = it
        player.timestamp = it.dateUtc
        player.view.showImage(it.bitmap)
        player.timeUpdatedListener?.invoke(player.timestamp)
        player.frameRateCalculator.incrementFrameCount()
        val frameRate = player.frameRateCalculator.frameRate
        val stringBuilder = StringBuilder()
        stringBuilder.append("Format: ${player.method().name}\n")
        stringBuilder.append("FPS: ${frameRate}\n")
        stringBuilder.append("Input size: ${player.lastFrame.bitmap?.width}x${player.lastFrame.bitmap?.height}\n")
        player.view.showFps(stringBuilder)

        if (!it.subtitles.isNullOrEmpty()) {
            val result = StringBuilder()
            it.subtitles.keys.forEach { streamId ->
                if (it.subtitles.size > 1) {
                    result.appendLine(String.format("#%d:", streamId))
                }
                // Literal backslash-n sequences in the subtitle text become real line breaks.
                result.append(it.subtitles[streamId]?.replace("\\n", "\n"))
                result.appendLine()
            }
            player.view.subtitles().setVisible(true)
            player.view.setSubtitles(result.toString())
        }

        if (player.playerState != desiredState) {
            player.playerState = desiredState
            player.onVideoStart()
            player.snapshotCache.put(player.snapshotCacheKey, player.lastFrame.bitmap)
        }
    }
}
