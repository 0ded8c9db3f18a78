/*
 * Menu item click handler that asks the camera activity's presenter to show the floating window.
 */
package unnamed

import android.view.MenuItem
import com.pelrafen.an3.screens.onecam.CameraActivity

internal class FloatingWindowMenuItemListener(
    private val activity: CameraActivity
) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        activity.presenter.showFloatingWindow()
        // Returning true marks the click as consumed.
        return true
    }
}
