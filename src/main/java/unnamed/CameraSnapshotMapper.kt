/*
 * Maps a camera to whatever the API's snapshot call returns for that camera's id.
 */
package unnamed

import com.pelrafen.an3.api.intellect.IntellectApiTest
import com.pelrafen.an3.model.Camera

class CameraSnapshotMapper(private val api: IntellectApiTest) : (Camera) -> Any? {

    override fun invoke(camera: Camera): Any? {
        return api.snapshot(camera.id)
    }
}
