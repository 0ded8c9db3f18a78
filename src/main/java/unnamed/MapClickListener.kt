package unnamed

import com.annimon.stream.function.Predicate
import com.pelrafen.an3.model.ServerSetting

/**
 * Picks the stored setting of one camera id.
 */
class MapClickListener(private val target: Any) : Predicate<ServerSetting.CameraSetting> {
    override fun test(setting: ServerSetting.CameraSetting): Boolean = setting.cameraId == target
}
