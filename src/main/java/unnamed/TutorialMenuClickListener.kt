/*
 * Menu handler that sets the servers-tutorial preference flag, then shows the tutorial on the
 * activity, and always reports the click as consumed.
 */
package unnamed

import android.view.MenuItem
import com.pelrafen.an3.screens.servers.ServersActivity
import com.pelrafen.an3.utils.tutorial.Tutorial

class TutorialMenuClickListener(val activity: ServersActivity) : MenuItem.OnMenuItemClickListener {

	override fun onMenuItemClick(item: MenuItem): Boolean {
		activity.prefs.tutorShowServers = true
		Tutorial.show(activity)
		return true
	}
}
