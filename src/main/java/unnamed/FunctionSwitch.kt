/*
 * One Function class whose constructor kind picks among five mappings through the companion
 * instances: an alert cast, a Single that never emits, a body's byte stream, an HTTP success
 * check, and synchronous MJPEG decoding.
 */
package unnamed

import com.pelrafen.an3.media.mjpeg.Decoder
import com.pelrafen.an3.model.VideoFrame
import com.pelrafen.an3.model.axxonnext.alerts.AlertRest
import hu.akarnokd.rxjava3.retrofit.Result
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import okhttp3.ResponseBody

class FunctionSwitch(val kind: Int) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        return when (kind) {
            0 -> t as AlertRest
            1 -> Single.never<Any>()
            2 -> (t as ResponseBody).byteStream()
            3 -> {
                // Codes 200 to 299 give true, so 204 passes and 304 does not.
                val code = (t as Result<*>).response()!!.code()
                code in 200..299
            }
            else -> Decoder.decodeMjpegSync(t as VideoFrame)
        }
    }

    companion object {

        val alertCast = FunctionSwitch(0)
        val neverOnError = FunctionSwitch(1)
        val mjpegBytes = FunctionSwitch(2)
        @JvmField val successCode = FunctionSwitch(3)
        val decodeFrame = FunctionSwitch(4)

    }
}
