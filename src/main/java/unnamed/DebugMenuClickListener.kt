/*
 * Menu click listener that opens TestActivity from the servers screen and always returns true, so
 * the click counts as handled.
 */
package unnamed

import android.content.Intent
import android.view.MenuItem
import com.pelrafen.an3.screens.servers.ServersActivity
import com.pelrafen.an3.screens.testActivity.TestActivity

class DebugMenuClickListener(private val activity: ServersActivity) : MenuItem.OnMenuItemClickListener{
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        with(activity) {
            startActivity(Intent(this, TestActivity::class.java))
            return true
        }
    }
}
