/*
 * Function object that asks the API for a snapshot of a camera by its id.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextApiTest
import com.pelrafen.an3.model.Camera

class SnapshotRequest(private val api: AxxonNextApiTest): (Camera) -> Any? {

    override fun invoke(camera: Camera): Any? {
        return api.snapshot(camera.id)
    }

}
