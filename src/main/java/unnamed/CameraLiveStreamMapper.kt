/*
 * Maps each camera to api.live for its id, with fixed arguments 480, 15f and "mjpeg".
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextApiTest
import com.pelrafen.an3.model.Camera

class CameraLiveStreamMapper(val api: AxxonNextApiTest) : Function1<Camera, Any?> {
    override fun invoke(camera: Camera) = api.live(camera.id, 480, 15f, "mjpeg")
}
