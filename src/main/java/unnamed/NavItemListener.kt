/*
 * Routes a bottom-navigation selection to the matching MainActivity screen. It then marks the same
 * item checked on both bars of ComplexNavBar and records it as the last selection.
 */
package unnamed

import android.view.MenuItem
import com.pelrafen.app.R
import com.pelrafen.an3.screens.main_activity.MainActivity
import com.google.android.material.navigation.NavigationBarView

class NavItemListener(
    val activity: MainActivity,
    val navBar: MainActivity.ComplexNavBar
) : NavigationBarView.OnItemSelectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // An id outside these five entries opens no screen, but it is still checked and recorded
        // below.
        when (item.itemId) {
            R.id.menu_actions -> activity.showActions()
            R.id.menu_cameras -> activity.showCameras()
            R.id.menu_events -> activity.showEvents()
            R.id.menu_maps -> activity.showMaps()
            R.id.menu_more -> activity.showMore()
        }
        navBar.firstNavBar.menu.findItem(item.itemId).isChecked = true
        navBar.secondNavBar.menu.findItem(item.itemId).isChecked = true
        navBar.lastSelectedItemId = item.itemId
        // Returning true tells NavigationBarView to show the item as selected.
        return true
    }
}
