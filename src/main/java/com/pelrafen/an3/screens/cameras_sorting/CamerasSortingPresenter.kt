/*
 * Keeps the cameras and their settings as two lists paired by index, in the order the rows show.
 * start reads the stored setting for the current server and loads the camera list. Only when that
 * list arrives are both lists set and the adapter handed to the view, since the camera list is
 * unset until then and camerasCount reads it. Moves reorder both lists alike, switches change the
 * setting of one row, and save writes the current order and states to the database before
 * notifying the view.
 */
package com.pelrafen.an3.screens.cameras_sorting

import com.pelrafen.an3.api.common.Client
import com.pelrafen.an3.model.Camera
import com.pelrafen.an3.model.ServerSetting
import com.pelrafen.an3.mvp.presenters.PresenterBase
import com.pelrafen.an3.utils.db.IDb
import com.pelrafen.an3.utils.rx.observeOnUiThread

import timber.log.Timber

import unnamed.CamNameFilter
import unnamed.CameraOrderComparator
import unnamed.CamerasLoadErrorConsumer

class CamerasSortingPresenter(
    val client: Client,
    val db: IDb
) : PresenterBase<CamerasSortingContract.View>(), CamerasSortingContract.Presenter {

    lateinit var cameras: MutableList<Camera>

    private var serverSetting: ServerSetting? = null
    var cameraSettings: ArrayList<ServerSetting.CameraSetting> = ArrayList()

    override fun camerasCount(): Int = cameras.count()

    override fun clear() {
        cameraSettings.clear()
    }

    override fun getCameraName(position: Int): String {
        val config = getConfig(position)
        return cameras.firstOrNull { it.id == config.cameraId }?.name ?: ""
    }

    /**
     * A position past the list's end gets a new default setting inserted there; add needs the
     * position to be at most the list size, so such positions must be reached in order from the
     * end.
     */
    override fun getConfig(position: Int): ServerSetting.CameraSetting =
        if (position in cameraSettings.indices) {
            cameraSettings[position]
        } else {
            val camId = cameras[position].id
            val setting = ServerSetting.CameraSetting(camId)
            cameraSettings.add(position, setting)
            setting
        }

    override fun itemMoved(from: Int, to: Int) {
        Timber.d("move item from [$from] to [$to]")

        // Both lists use the same from and to so their indices stay paired; for example moving 0
        // to 2 turns A, B, C into B, C, A.
        val removedSetting = cameraSettings.removeAt(from)
        cameraSettings.add(to, removedSetting)

        val removedCam = cameras.removeAt(from)
        cameras.add(to, removedCam)
    }

    override fun itemSwitched(position: Int, isEnabled: Boolean) {
        Timber.i("changed enabled state of item at [$position] to [$isEnabled] ")
        cameraSettings[position].isEnabled = isEnabled
    }

    override fun save() {
        val setting = ServerSetting(client.server.id)
        setting.setCamerasSettings(cameraSettings)
        serverSetting = setting
        db.putServerSetting(setting)
        view?.onSaved()
    }

    override fun start() {
        super.start()

        // A stored setting list is realigned to the loaded cameras by camera id once they
        // arrive; entries missing from it are created then, and those of other cameras are kept
        // after them.
        serverSetting = db.getServerSetting(client.server.id)
        cameraSettings = serverSetting?.camerasSettings ?: ArrayList()

        val camerasSorting = client.configuration()
            .cameras()
            .filter(CamNameFilter)
            .sorted(CameraOrderComparator(this))
            .toList()

        camerasSorting.observeOnUiThread()
            .subscribe(
                { cams ->
                    cameras = cams
                    // Example: stored settings for c2 and c9 with loaded cameras c1 and c2 give a
                    // new default for c1, the stored c2, then c9 at the end.
                    val stored = cameraSettings
                    cameraSettings = ArrayList(cams.map { cam ->
                        stored.firstOrNull { it.cameraId == cam.id } ?: ServerSetting.CameraSetting(cam.id)
                    })
                    cameraSettings.addAll(stored.filter { setting -> cams.none { it.id == setting.cameraId } })
                    view?.setAdapter(CamerasSortingAdapter(this))
                },
                CamerasLoadErrorConsumer
            )
            .autodispose()
    }
}
