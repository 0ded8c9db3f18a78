package unnamed

import android.view.MenuItem
import com.pelrafen.an3.screens.onecam.CameraActivity

/**
 * The edit item switches the camera's edit feature (PTZ or dewarp, whichever the camera has) on
 * and off.
 */
class EditMenuItemListener(private val activity: CameraActivity) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val edit = activity.presenter.edit()
        // Flips the current state, so each tap toggles; returning true marks the click as handled.
        edit.setActivated(!edit.activated)
        return true
    }
}
