/*
 * Click handler whose action is picked by id: 0 re-applies child gravity on an actions fragment's
 * toolbar, and any other id syncs a camera activity's speaker activation with its speaker toggle.
 */
package unnamed

import android.view.View
import android.widget.ToggleButton
import com.pelrafen.app.R
import com.pelrafen.an3.screens.actions.ActionsFragment
import com.pelrafen.an3.screens.onecam.CameraActivity
import com.pelrafen.an3.views.MyToolbar

class SwitchClickListener(private val target: Any, private val id: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            // view!! requires the fragment to still have a view when the click arrives.
            0 -> (target as ActionsFragment).view!!.findViewById<MyToolbar>(R.id.toolbar).setChildrenGravity()
            else -> {
                // A target that does not match its id throws a ClassCastException.
                val activity = target as CameraActivity
                activity.presenter.speaker()
                    .setActivated(activity.findViewById<ToggleButton>(R.id.btnSpeaker).isChecked)
            }
        }
    }
}
