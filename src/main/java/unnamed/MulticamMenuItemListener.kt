/*
 * Menu click handler that shows the multicam tutorial matching the bottom sheet's state, and
 * always reports the click as handled.
 */
package unnamed

import android.view.MenuItem
import com.pelrafen.an3.screens.multicam.MulticamFragment
import com.pelrafen.an3.utils.tutorial.Tutorial
import com.google.android.material.bottomsheet.BottomSheetBehavior

public class MulticamMenuItemListener(private val fragment: MulticamFragment) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // An expanded sheet gets the scroll tutorial shown on the activity; any other sheet state
        // gets the main multicam tutorial. Each branch sets its own preference flag first.
        if (this.fragment.sheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            this.fragment.prefs.tutorShowMulticamScroll = true
            Tutorial.show(fragment.activity, fragment.ScrollTutorial())

        } else {
            fragment.prefs.tutorShowMulticam = true
            Tutorial.show(fragment)
        }

        return true
    }
}
