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

        // Configured order wins when both cameras appear in the settings; a camera in the
        // settings sorts before one that is not, and two cameras absent from the settings
        // are compared by id for the server kind.
        return if (firstCameraOrderIndex != -1 && secondCameraOrderIndex != -1) {
            // A lower position in the camera settings list sorts first.
            firstCameraOrderIndex compareTo secondCameraOrderIndex
        } else if (firstCameraOrderIndex != -1 || secondCameraOrderIndex != -1) {
            if (firstCameraOrderIndex != -1) -1 else 1
        } else {
            CameraSortFunctions.compareById(presenter.client.server.kind, camera, next)
        }
    }
}
