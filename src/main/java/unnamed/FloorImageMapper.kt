package unnamed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import io.reactivex.rxjava3.functions.Function
import java.io.IOException
import java.io.InputStream

/**
 * Decodes a downloaded floor image; a stream that is no image fails the load.
 */
class FloorImageMapper : Function<InputStream, Bitmap> {
    /**
     * decodeStream gives null for data it can't decode, which becomes an IOException; the stream
     * is closed either way.
     */
    override fun apply(stream: InputStream): Bitmap =
        stream.use { BitmapFactory.decodeStream(it) } ?: throw IOException("floor image can't be decoded")

    companion object {
        @JvmField
        val INSTANCE = FloorImageMapper()
    }
}
