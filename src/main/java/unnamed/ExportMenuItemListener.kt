/*
 * On menu click, sets the export view's activated state to the opposite of the export indicator's
 * state, and reports the click as handled.
 */
package unnamed

import android.view.MenuItem

import com.pelrafen.an3.screens.onecam.CameraActivity

class ExportMenuItemListener(private val activity: CameraActivity) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        activity.export().setActivated(!activity.exportIndicator.activated)
        return true
    }
}
