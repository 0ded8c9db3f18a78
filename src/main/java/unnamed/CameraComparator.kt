package unnamed

import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.ServerSetting
import com.pelrafen.an3.model.Sorting
import com.pelrafen.an3.model.axxonnext.CameraSortFunctions
import com.pelrafen.an3.screens.events.EventsPresenter

import timber.log.Timber

/**
 * For the camera grid (a MulticamPresenter) the order is the chosen sorting; for the events
 * screen's source list (an EventsPresenter) it is by name.
 */
class CameraComparator(
    private val presenter: Any,
    private val sorting: Sorting.Cameras = Sorting.Cameras.Name,
    private val camerasConfig: ArrayList<ServerSetting.CameraSetting> = arrayListOf()
) : Comparator<Camera> {
    override fun compare(o1: Camera, o2: Camera): Int {
        if (presenter is EventsPresenter) return CameraSortFunctions.compareByName(o1, o2)
        // The server kind is read on every comparison and is only used by the id ordering.
        val kind = (presenter as MulticamPresenter).client.server.kind
        return when (sorting) {
            Sorting.Cameras.Id -> CameraSortFunctions.compareById(kind, o1, o2)
            Sorting.Cameras.Name -> CameraSortFunctions.compareByName(o1, o2)
            Sorting.Cameras.Server -> CameraSortFunctions.compareByServer(o1, o2)
            // Manual order follows each camera's position in camerasConfig.
            Sorting.Cameras.Manual -> {
                val i1 = camerasConfig.indexOfFirst { it.cameraId == o1.id }
                val i2 = camerasConfig.indexOfFirst { it.cameraId == o2.id }
                // If both cameras are missing from the config, the id ordering is used instead.
                // Configured cameras always come before unconfigured ones, so the two orderings
                // are never mixed in one comparison.
                if (i1 == -1 && i2 == -1) {
                    Timber.d("compare by id: ${o1.name}, ${o2.name}")
                    CameraSortFunctions.compareById(kind, o1, o2)
                } else if (i1 == -1 || i2 == -1) {
                    if (i1 == -1) 1 else -1
                } else {
                    Timber.d("compare by index ${o1.name}, ${o2.name}")
                    // Indices are unique positions, so two configured cameras compare equal only
                    // when their ids match the same config entry.
                    i1.compareTo(i2)
                }
            }
        }

    }
}
