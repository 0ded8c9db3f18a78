/*
 * Menu-click handler that asks the camera screen's presenter to export a snapshot, reporting the
 * click handled.
 */
package unnamed

import android.view.MenuItem
import com.pelrafen.an3.screens.onecam.CameraActivity

class CameraSnapshotMenuListener(
    private val activity: CameraActivity
) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        activity.presenter.exportSnapshot()
        return true
    }
}
