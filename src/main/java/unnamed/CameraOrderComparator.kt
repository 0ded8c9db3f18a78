package unnamed

import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.axxonnext.CameraSortFunctions
import com.pelrafen.an3.screens.cameras_sorting.CamerasSortingPresenter

class CameraOrderComparator(private val presenter: CamerasSortingPresenter) :
    Comparator<Camera> {
    override fun compare(camera: Camera, next: Camera): Int {
        val firstCameraOrderIndex =
            presenter.cameraSettings.indexOfFirst { it.cameraId == camera.id }
        val secondCameraOrderIndex =
            presenter.cameraSettings.indexOfFirst { it.cameraId == next.id }

        // Configured order wins only when both cameras appear in the settings; otherwise the
        // comparison falls back to comparing by id for the server kind.
        return if (firstCameraOrderIndex != -1 && secondCameraOrderIndex != -1) {
            // A lower position in the camera settings list sorts first.
            firstCameraOrderIndex compareTo secondCameraOrderIndex
        } else {
            CameraSortFunctions.compareById(presenter.client.server.kind, camera, next)
        }
    }
}
