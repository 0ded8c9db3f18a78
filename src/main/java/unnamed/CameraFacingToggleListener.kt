/*
 * Menu-click handler that flips the stored camera facing between back and front, then rebuilds the
 * scanner's camera.
 */
package unnamed

import android.view.MenuItem
import com.pelrafen.an3.screens.face_scanner.FaceScannerFragment
import com.pelrafen.an3.views.vision.CameraSource

class CameraFacingToggleListener(private val fragment: FaceScannerFragment) :
    MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem?): Boolean {

        val facing = fragment.prefs.cameraFacing
        // Any stored value other than back, including front, switches to back.
        if (facing == CameraSource.CAMERA_FACING_BACK) {
            fragment.prefs.cameraFacing = CameraSource.CAMERA_FACING_FRONT
        } else {
            fragment.prefs.cameraFacing = CameraSource.CAMERA_FACING_BACK
        }
        // The new facing is saved before the preview is torn down, so createCameraSource runs
        // after it is stored.
        fragment.stopAndReleasePreview()

        fragment.createCameraSource()

        return true
    }
}
