/*
 * A single Rx mapping function whose behaviour is picked by a type code, with one shared instance
 * per code in the companion. It passes a list through, decodes an MJPEG frame into a bitmap frame,
 * or extracts the storage name of a camera's first archive.
 */
package unnamed

import android.graphics.Bitmap

import com.pelrafen.an3.media.mjpeg.BitmapVideoFrame
import com.pelrafen.an3.media.mjpeg.Decoder
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.VideoFrame

import io.reactivex.rxjava3.functions.Function

import java.io.IOException

class MultiFunction(
    private val type : Int
) : Function<Any, Any>{

    override fun apply(x: Any): Any {
        return when(type){
            0-> {
                x as List<*>
            }
            1-> {
                x as VideoFrame
                var decoded: BitmapVideoFrame
                try {
                    decoded = Decoder.decodeMjpegSync(x)
                    if (x.subtitles != null) {
                        decoded.subtitles = x.subtitles
                    }
                } catch (throwable: IOException) {
                    throwable.printStackTrace()
                    decoded = BitmapVideoFrame(
                        x.dateUtc,
                        Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565)
                    )
                }
                decoded
            }
            else-> {//2
                // Yields an empty string when the camera has no archives.
                x as Camera
                (x.archives.getOrNull(0)?.storage ?: "")
            }
        }
    }

    companion object {
        val listIdentity = MultiFunction(0)
        val frameDecoder = MultiFunction(1)
        val storageNameExtractor = MultiFunction(2)
    }

}
