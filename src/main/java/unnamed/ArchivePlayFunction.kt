/*
 * Starts archive playback for a camera through the API, beginning 10000 before
 * CameraFilter.currentTime() and reading from the storage of the camera's first archive.
 */
package unnamed

import com.pelrafen.an3.api.axxonnext.AxxonNextApiTest
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime

class ArchivePlayFunction(val api: AxxonNextApiTest) : (Camera) -> Any? {
    override operator fun invoke(camera: Camera): Any? {
        val time = AxxonNextDateTime(CameraFilter.currentTime() - 10000)
        val id = camera.id
        // first() throws NoSuchElementException when the camera has no archives.
        val storage = camera.archives.first().storage
        return api.play(id, time, 480, 1, "deadbeef", "mjpeg", storage)
    }
}
