/*
 * Click handler that looks up the activity's toolbar by id on every click and re-applies the
 * gravity of its children.
 */
package unnamed

import android.view.View
import com.pelrafen.app.R
import com.pelrafen.an3.screens.push_events.PushEventsActivity
import com.pelrafen.an3.views.MyToolbar

internal class ToolbarGravityClickListener(private val activity: PushEventsActivity) :
    View.OnClickListener {

    override fun onClick(view: View) {
        activity
            .findViewById<MyToolbar>(R.id.toolbar)
            .setChildrenGravity()
    }
}
