/*
 * Opens the push events screen from a servers screen menu item and returns true to mark the click
 * as handled.
 */
package unnamed

import android.content.Intent
import android.view.MenuItem
import com.pelrafen.an3.screens.push_events.PushEventsActivity
import com.pelrafen.an3.screens.servers.ServersActivity

class PushEventsMenuListener(private val activity: ServersActivity) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        activity.startActivity(Intent(activity, PushEventsActivity::class.java))
        return true
    }
}
