/*
 * Groups four RxJava callbacks in one Consumer, with kind picking the branch and target and item
 * cast to its types. Kind 0 finds an AudioRecord setup that initializes and starts recording for
 * an AudioTranciever. Kind 1 answers a failed event load with an empty list, and kind 2 logs a
 * connection error and tells the servers view. Any other kind reloads timeline archive intervals
 * on each tick.
 */
package unnamed

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.pelrafen.an3.media.audio.AudioTranciever
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.screens.servers.ServersPresenter
import com.pelrafen.an3.utils.ViewUtils
import com.pelrafen.an3.views.timeline.TimelinePresenter
import io.reactivex.rxjava3.functions.Consumer
import java.util.Objects
import timber.log.Timber

class TaskConsumer2(val target: Any?, val kind: Int) : Consumer<Any> {
    override fun accept(item: Any) {
        when (kind) {
            // Start recording with the first sample rate and channel layout that initializes
            0 -> {
                val audio: AudioTranciever = target as AudioTranciever
                val trigger: Boolean = item as Boolean

                Objects.requireNonNull(audio)
                Timber.d("AudioRecord start")

                var track: AudioRecord? = null

                // Rates go lowest first and mono comes before stereo, so 8000 Hz mono wins
                // whenever the device accepts it.
                val rates = intArrayOf(8000, 11025, 22050, 44100)
                choose@ for (rate in rates) {
                    val formats = shortArrayOf(AudioFormat.CHANNEL_IN_MONO.toShort(), AudioFormat.CHANNEL_IN_STEREO.toShort())
                    for (channel in formats) {
                        try {
                            // bufferSize is overwritten on each attempt, so after failed attempts
                            // it holds the last value tried.
                            audio.bufferSize = AudioRecord.getMinBufferSize(rate, channel.toInt(), AudioFormat.ENCODING_PCM_16BIT)

                            if (audio.bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                                val minBufferSize = audio.bufferSize
                                val recorder = AudioRecord(MediaRecorder.AudioSource.DEFAULT, rate, channel.toInt(), AudioFormat.ENCODING_PCM_16BIT, minBufferSize)

                                // State 1 is AudioRecord.STATE_INITIALIZED. A recorder that did
                                // not initialize leads on to the next combination.
                                if (recorder.state == 1) {
                                    Timber.d("AudioRecord choosed format: rate %dHz, bytes: %s, channel: %s", rate, AudioFormat.ENCODING_PCM_16BIT, channel)
                                    audio.buffer = ByteArray(audio.bufferSize)

                                    track = recorder
                                    // The labelled break leaves both loops at the first working
                                    // combination.
                                    break@choose
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            // A constructor or buffer query that throws is logged, and the search
                            // continues with the next combination.
                            Timber.e(
                                e,
                                "AudioRecord Exception, keep trying. %d",
                                rate
                            )
                        }
                    }
                }

                // When no combination works, recorder is set to null and the !! below throws
                // NullPointerException.
                if (track == null) {
                    Timber.d("AudioRecord format not choosed")
                }

                audio.recorder = track
                track!!.startRecording()
            }

            // Loading events failed: report an empty result
            1 -> {

                val ending = target as Function2<List<String>, Throwable?, Unit>
                val error = item as Throwable

                Timber.e(error, "error load events")
                // The error is only logged; the caller receives an empty list and a null
                // Throwable.
                ending(emptyList(), null)
            }

            2 -> {

                val presenter = target as ServersPresenter
                val error = item as Throwable

                Timber.e(error, "CONNECTION ERROR")
                // No callback runs when no view is attached.
                presenter.view?.onConnectionFailed(error)
            }

            // Periodic archive reload, continuing from the last known interval
            else -> {

                val presenter = target as TimelinePresenter
                val tick = item as Long

                Timber.d("periodicArchLoading " + AxxonNextDateTime(ViewUtils.now())
                    .toLocalTimeWithSecString())
                // Loading starts at now minus archiveUpdatePeriod when the archive bounds are
                // empty. Otherwise it starts at the last interval's end, or at the archive end
                // when there are no intervals, and it always runs to now. With now 1000 and period
                // 60, the empty case loads 940 to 1000.
                presenter.loadIntervals(
                    if (presenter.archiveBounds.isEmpty)
                        ViewUtils.now() - presenter.archiveUpdatePeriod
                    else
                        if (!presenter.intervals.isEmpty())
                            presenter.intervals.last().end
                    else
                        presenter.archiveBounds.end,
                    ViewUtils.now(),
                    false
                )
            }
        }
    }
}
