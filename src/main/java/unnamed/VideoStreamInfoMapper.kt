package unnamed

import com.pelrafen.an3.api.util.StringUtils
import com.pelrafen.an3.model.VideoStreamInfo
import com.pelrafen.an3.model.axxonnext.Statistic
import com.pelrafen.an3.model.Camera
import io.reactivex.rxjava3.functions.Function

class VideoStreamInfoMapper(@JvmField val owner: Int) : Function<Any, Any> {

    override fun apply(o: Any): Any {
        // owner zero maps a map entry to stream info with hosts trimmed from the key; any other
        // value sorts a camera list by name.
        when (owner) {
            0 -> {
                val entry = o as Map.Entry<*, *>
                return VideoStreamInfo.create(StringUtils.trimHosts(entry.key as String), entry.value as Statistic)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val list = o as List<Camera>
                return list.sortedBy { it.name }
            }
        }
    }

    /**
     * Shared stateless instances, one per mode, avoid allocating a mapper per call.
     */
    companion object {
        @JvmField
        val entryInstance = VideoStreamInfoMapper(0)

        @JvmField
        val sortedInstance = VideoStreamInfoMapper(1)
    }
}
