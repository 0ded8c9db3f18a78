/*
 * Names an event's camera from the intellect entity whose extId matches its camera id, for use as
 * an RxJava map step.
 */
package unnamed

import com.pelrafen.an3.api.intellect.IntellectAuto
import com.pelrafen.an3.model.AutoEvent
import com.pelrafen.an3.model.intellect.Entity

import io.reactivex.functions.Function

class CameraNameResolver(private val intellect: IntellectAuto): Function<AutoEvent, AutoEvent> {
    override fun apply(autoEvent: AutoEvent): AutoEvent {
        // The first matching entity wins; with no match the name is set to an empty string.
        autoEvent.cameraName =
            intellect.entities.firstOrNull { it.extId == autoEvent.cameraId }?.name ?: ""

        return autoEvent
    }
}
