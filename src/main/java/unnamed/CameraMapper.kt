/*
 * Acts as an RxJava mapping function whose conversion is picked by the owner code, with kind cast
 * to the matching type. Code 0 turns an intellect Entity into an activated Camera using the
 * configuration's client. Any other code applies a stored Flowable transform and returns its
 * result as a Publisher.
 */
package unnamed

import com.pelrafen.an3.api.intellect.IntellectClient
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.Location
import com.pelrafen.an3.model.intellect.Entity
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import org.reactivestreams.Publisher

class CameraMapper(@JvmField val kind: Any, @JvmField val owner: Int) : Function<Any, Any> {

    override fun apply(o: Any): Any {
        when (owner) {
            0 -> {
                val this_ = kind as IntellectClient.ConfigurationImpl
                val entity = o as Entity
                val client = this_.client
                val camera = Camera()
                camera.id = entity.id
                // With the client's secure flag set, an entity named "Door" with extId 5 becomes
                // "5. Door"; otherwise the plain name is kept.
                camera.name = if (client.secure) entity.extId + ". " + entity.name else entity.name
                camera.displayId = entity.extId
                camera.isActivated = true
                camera.telemetryId = entity.telemetryId
                camera.location = client.locations[entity.id]
                // Falls back to an empty Location, so the returned camera never has a null
                // location.
                if (camera.location == null) {
                    camera.location = Location()
                }
                return camera
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val transform = kind as (Flowable<*>) -> Any?
                val flowable = o as Flowable<*>
                return transform(flowable) as Publisher<*>
            }
        }
    }
}
