/*
 * Turns an elapsed-time value into a multi-line text report for a VLC video view: codec, buffering
 * or frame rate, bitrate, bytes read, uptime, subtitle track and video size. Each call reads the
 * media player's stats and writes the view's infoCounter back, so a call's frame rate depends on
 * the previous call.
 */
package unnamed

import com.pelrafen.an3.utils.StringUtils
import com.pelrafen.an3.views.vlcVideoView.VlcVideoView

import io.reactivex.rxjava3.functions.Function

import kotlin.math.roundToLong

class VideoStatsFormatter(
        private val view: VlcVideoView,
        value: Float
) : Function<Float, StringBuilder> {

    override fun apply(interval: Float): StringBuilder {
        val format = StringBuilder()
        val media = view.mediaPlayer.media
        val videoTrack = view.mediaPlayer.currentVideoTrack
        val vSize = view.videoSize
        if (videoTrack != null) {
            format.append("Format: ").append(videoTrack.originalCodec).append("\n")

        }
        val stats = media?.stats
        if (stats != null) {
            val now = stats.displayedPictures
            // Counts pictures displayed since the previous call; storing now keeps the next count
            // incremental.
            val diff = now - view.infoCounter
            view.infoCounter = now
            // When no new frames arrived and buffering is reported, the percentage replaces FPS.
            if (diff == 0 && view.lastBuffering > 0.0f) {
                format.append("Buffering: %.1f%%\n".format(view.lastBuffering))
            } else {
                // Doubling the count assumes calls every 500 ms, e.g. 12 new pictures gives 24
                // FPS.
                format.append("FPS: ").append((diff * (1000f / 500f)).roundToLong()).append("\n")
            }


            val bitrate = stats.inputBitrate
            if (bitrate > 0f) {
                // Scales the bitrate by a million and by eight, e.g. 0.5 becomes 4,000,000.
                val bitrates = (bitrate * 1E6f * 8).roundToLong()
                val readable = StringUtils.readableFileSize(bitrates)

                format.append("Speed: " + readable + "it/sec\n")
            }
            val inputs = stats.readBytes
            if (inputs > 0) {
                format.append("Traffic: ").append(StringUtils.readableFileSize(inputs.toLong())).append("\n")
            }

            // The interval is truncated to whole seconds.
            format.append("Uptime: ").append(StringUtils.formatSecondsToHHMMSS(view.context, interval.toLong())).append("\n")
        }
        if (view.mediaPlayer.spuTracksCount > 0) {
            // The subtitle track index is shown one-based.
            format.append(
                    "subtitle: #${view.mediaPlayer.spuTrack + 1}/${view.mediaPlayer.spuTracksCount}\n"
            )
        }

        format.append("Input size: ").append(vSize.width).append("x").append(vSize.height).append("\n")

        return format


    }
}
