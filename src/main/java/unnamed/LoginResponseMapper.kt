/*
 * One RxJava function class whose id chooses one of five mappings, with one named instance per id
 * in the companion. Each branch casts its input to the type it expects, so a wrong input type
 * throws ClassCastException.
 */
package unnamed

import com.pelrafen.an3.media.mjpeg.Decoder
import com.pelrafen.an3.model.VideoFrame
import com.pelrafen.an3.model.axxonnext.cloud.LoginProvider
import com.pelrafen.an3.model.axxonnext.cloud.LoginResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function

import java.io.IOException
import java.util.Calendar
import java.util.TimeZone

import timber.log.Timber

internal class LoginResponseMapper constructor(private val id: Int) : Function<Any, Any> {
    companion object {
        @JvmField val withLoginProvider = LoginResponseMapper(1)
        val asList = LoginResponseMapper(2)
        val completeResult = LoginResponseMapper(0)
        val decodeMjpeg = LoginResponseMapper(3)
        @JvmField val serverTimeOffset = LoginResponseMapper(4)
    }

    @Throws(IOException::class)
    override fun apply(it: Any): Any {
        when (id) {
            0 -> return Completable.complete()
            // The !! throws if withLoginProvider returns null.
            1 -> return (it as LoginResponse).withLoginProvider(LoginProvider.AxxonNet)!!
            2 -> return it as List<*>
            3 -> return Decoder.decodeMjpegSync(it as VideoFrame)

            else -> {
                val currentDate = Calendar.getInstance(TimeZone.getTimeZone("utc")).timeInMillis
                // The input must be a Long in milliseconds. For example, a local time of 10000 and
                // a server time of 9000 give an offset of 1000, which is positive when the server
                // clock is behind.
                val offset = currentDate - (it as Long)
                Timber.i("server time offset = $offset")
                return offset
            }
        }
    }
}
