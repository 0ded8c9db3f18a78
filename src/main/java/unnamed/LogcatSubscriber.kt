/*
 * Starts a logcat process, stores it on the video view, and emits the subtitle times read from its
 * output as UTC dates. A failure to start or to read logs the error, destroys the process through
 * the view, and completes the emitter. When the output ends, the method returns without
 * completing.
 */
package unnamed

import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime
import com.pelrafen.an3.views.vlcVideoView.VlcVideoView
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import timber.log.Timber

class LogcatSubscriber(
    @JvmField val view: VlcVideoView,
    marker: String,
) : ObservableOnSubscribe<Long> {

    override fun subscribe(emitter: ObservableEmitter<Long>) {
        val bufferedReader: BufferedReader
        var line: String
        try {
            Timber.i("feix logcatProcess start")
            view.logcatProcess = Runtime.getRuntime().exec("logcat")
            val process = view.logcatProcess!!
            bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
            line = ""
        } catch (e: IOException) {
            Timber.e(e, "feix logcatProcess error")
            view.destroyLogcatProcess()
            emitter.onComplete()
            return
        }
        while (true) {
            var time = ""
            try {
                // skip log lines that carry no subtitle time
                do {
                    line = bufferedReader.readLine() ?: return
                    // Keeps the text after the last "feivur subtitle: " marker, with quotes
                    // removed and whitespace trimmed. Lines without the marker give an empty
                    // string and are skipped.
                    time = line.substringAfterLast("feivur subtitle: ", "").replace("\"", "").trim()
                } while (time.length == 0)
            } catch (e: IOException) {
                Timber.e(e, "feix logcatProcess error")
                view.destroyLogcatProcess()
                emitter.onComplete()
                return
            }
            try {
                // Times that fail to parse are dropped, and reading continues with the next line.
                emitter.onNext(AxxonNextDateTime(time).dateUtc)
            } catch (e: Exception) {
            }
        }
    }
}
