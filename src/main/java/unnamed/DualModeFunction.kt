/*
 * Rx mapping function whose behaviour is picked by mode: mode 0 turns Records into a
 * TimeIntervalList over the target interval, and any other mode checks the target detector for a
 * video freeze and yields a Boolean.
 */
package unnamed

import com.pelrafen.an3.media.mjpeg.VideoFreezeDetector
import com.pelrafen.an3.model.archive.TimeInterval
import com.pelrafen.an3.model.archive.TimeIntervalList
import com.pelrafen.an3.model.axxonnext.Records
import io.reactivex.rxjava3.functions.Function
import timber.log.Timber

internal class DualModeFunction(private val target: Any, private val mode: Int) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        when (mode) {
            0 -> {
                val records = t as Records

                return TimeIntervalList.create(
                    target as TimeInterval,
                    records.intervalsAsTimeIntervals(),
                    records.isComplete
                )
            }

            else -> {
                val freezeDetector: VideoFreezeDetector = target as VideoFreezeDetector

                val frame = t as Long
                // seconds since the last received frame
                val seconds = Math.abs(System.currentTimeMillis() - freezeDetector.lastAliveTime) / 1000.0f
                // The test is strictly greater, so a gap equal to the timeout does not count as a
                // freeze.
                if (seconds > freezeDetector.freezeTimeoutSeconds) {
                    Timber.w(String.format("CAMERA FREEZE DETECTED: %f sec", seconds))
                    return true
                }
                return false
            }
        }
    }
}
