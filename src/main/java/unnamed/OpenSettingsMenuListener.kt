/*
 * Menu click handler that opens the settings screen from the servers screen.
 */
package unnamed

import android.content.Intent
import android.view.MenuItem
import com.pelrafen.an3.screens.servers.ServersActivity
import com.pelrafen.an3.screens.settings.SettingsActivity

class OpenSettingsMenuListener(private val activity: ServersActivity) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(mi: MenuItem): Boolean {
        activity.startActivity(
            Intent(
                activity,
                SettingsActivity::class.java
            )
        )
        // Returning true marks the click as handled, so Android does not process this menu item
        // any further.
        return true
    }
}
