/*
 * One RxJava Function, with kind picking the conversion, shared as five instances. They parse a
 * multipart response body, take a camera's name, wrap a multipart frame's bytes in an AudioFrame,
 * sort search events, or read a camera's first archive storage.
 */
package unnamed

import com.pelrafen.an3.api.util.MultipartFrame
import com.pelrafen.an3.api.util.MultipartResponse
import com.pelrafen.an3.model.AudioFrame
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.axxonnext.SearchEvent
import io.reactivex.rxjava3.functions.Function
import okhttp3.ResponseBody

class MappingFunction2(val kind: Int) : Function<Any, Any> {

    companion object {
        @JvmField
        val responseParser = MappingFunction2(0)
        @JvmField
        val cameraName = MappingFunction2(1)
        @JvmField
        val audioFrame = MappingFunction2(2)
        @JvmField
        val sortedEvents = MappingFunction2(3)
        @JvmField
        val archiveStorage = MappingFunction2(4)
    }

    override fun apply(item: Any): Any {
        return when (kind) {

            0 -> MultipartResponse.process(item as ResponseBody, false)

            1 -> (item as Camera).name

            2 -> AudioFrame((item as MultipartFrame)
                .data
                .readByteArray())

            // Sorting by negated UTC time puts the newest first: times 5, 9, 7 come out as 9, 7,
            // 5.
            3 -> (item as List<SearchEvent>)
                .sortedBy { -it.time.dateUtc }

            // Storage of the camera's first archive, or an empty string
            else -> (item as Camera).archives
                .getOrNull(0)?.storage
                ?: ""

        }
    }
}
