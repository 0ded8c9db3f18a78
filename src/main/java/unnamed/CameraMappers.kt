package unnamed

import com.pelrafen.an3.model.Camera
import io.reactivex.rxjava3.functions.Function

/** Camera mappers for streams. */
object CameraMappers {
    /** A camera as text for analytics: its name. */
    @JvmField
    val cameraToString = Function<Camera, String> { it.name }
}
