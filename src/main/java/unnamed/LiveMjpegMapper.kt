/*
 * Maps a camera to the API's live result for its id, always passing 480 and 15.
 */
package unnamed

import com.pelrafen.an3.api.intellect.IntellectApiTest
import com.pelrafen.an3.model.Camera

class LiveMjpegMapper(private val api: IntellectApiTest) : kotlin.Function1<Camera, Any?> {
    override operator fun invoke(camera: Camera): Any? {
        val id = camera.id
        return api.live(id, 480, 15)
    }
}
