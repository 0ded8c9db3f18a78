/*
 * Turns the fetched camera list into the one to display. Deactivated cameras are dropped unless
 * the preference shows them, and the rest are sorted by the chosen method using this server's
 * saved camera settings. In manual sorting, cameras whose settings are disabled are also removed.
 */
package unnamed

import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.Sorting

import io.reactivex.rxjava3.functions.Function

class CameraListMapper(private val presenter: MulticamPresenter) :
    Function<List<Camera>, List<Camera>> {
    override fun apply(cameraList: List<Camera>): List<Camera> {
        val camerasSettings =
            presenter.db.getServerSetting(presenter.client.server.id.toLong()).camerasSettings
        // The saved index picks an enum constant by position, so an out-of-range index throws.
        val sorting: Sorting.Cameras =
            Sorting.Cameras.values()[presenter.prefs.camerasSortingMethodIndex]
        return cameraList
            .filter { c -> c.isActivated || presenter.prefs.showDisactivatedCameras }
            .sortedWith(CameraComparator(presenter, sorting, camerasSettings))
            .filter { camera ->
                val settings =
                    camerasSettings.firstOrNull { it.cameraId == camera.id }
                // если у камеры нет настроек на этот сервер,
                // то она не скрыта
                !(sorting == Sorting.Cameras.Manual
                        && (settings != null && !settings.isEnabled))
            }
    }
}
