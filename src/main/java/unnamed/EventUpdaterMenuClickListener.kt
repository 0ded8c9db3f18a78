/*
 * Menu item handler that shows a new events updater dialog on the servers activity's fragment
 * manager and returns true to mark the click as handled.
 */
package unnamed

import android.view.MenuItem

import com.pelrafen.an3.screens.events_updater.EventsUpdaterDialog
import com.pelrafen.an3.screens.servers.ServersActivity

class EventUpdaterMenuClickListener(private val activity: ServersActivity) :
    MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        EventsUpdaterDialog().show(activity.supportFragmentManager, "event updater")
        return true
    }
}
