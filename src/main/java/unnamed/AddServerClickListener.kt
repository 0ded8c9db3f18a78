/*
 * Handles the add-server menu item. It finds that item's view inside the bottom app bar, logs an
 * analytics UI action, and shows a ServerInfoDialog centered on the view.
 */
package unnamed

import android.view.MenuItem
import android.view.View
import com.pelrafen.app.R
import com.pelrafen.an3.screens.server_info.ServerInfoDialog
import com.pelrafen.an3.screens.servers.ServersActivity
import com.pelrafen.an3.utils.ViewUtils
import com.google.android.material.bottomappbar.BottomAppBar

class AddServerClickListener(val activity: ServersActivity) :
    MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val view = activity.findViewById<BottomAppBar>(R.id.apbBottomBar).findViewById<View>(R.id.add_server)
        val viewCenter = ViewUtils.getViewCenter(view)
        activity.analytics.uiAction(activity, "add server click")
        // -1L is passed as the server id. When the dialog is dismissed, ServersUpdateAction runs
        // with this activity.
        ServerInfoDialog.create(-1L, viewCenter).doOnDissmiss(ServersUpdateAction(activity))
            .show(activity.supportFragmentManager, "add_server")
        // Returning true reports the click as consumed.
        return true
    }
}
