/*
 * Maps a camera to the result of the depth query made with its id.
 */
package unnamed

import com.pelrafen.an3.api.intellect.IntellectApiTest
import com.pelrafen.an3.model.Camera

class CameraDepthMapper(
    private val intellectApi: IntellectApiTest,
) : (Camera) -> Any? {

    override fun invoke(camera: Camera): Any? {
        return intellectApi.depth(camera.id)
    }
}
