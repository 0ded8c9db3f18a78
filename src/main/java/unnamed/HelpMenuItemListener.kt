package unnamed

import android.view.MenuItem
import com.pelrafen.an3.screens.onecam.CameraActivity
import com.pelrafen.an3.utils.tutorial.Tutorial

/**
 * The help item of the camera screen shows the screen's tutorial again.
 */
class HelpMenuItemListener(val activity: CameraActivity) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // The flag is set first so the camera screen tutorial is shown again on request.
        activity.prefs.tutorShowOnecam = true
        Tutorial.show(activity)
        return true
    }
}
