/*
 * Derives the subtitles view's visibility from the activity's stored menu item, reading its
 * checked state back after toggling it.
 */
package unnamed

import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.pelrafen.app.R
import com.pelrafen.an3.screens.onecam.CameraActivity

/**
 * Toggles the subtitles menu item and shows or hides the subtitles view to match.
 */
class SubtitleToggleListener(private val activity: CameraActivity) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val subtitlesMenuItem = this.activity.subtitlesMenuItem
        if (subtitlesMenuItem != null) {
            // The clicked menuItem argument is unused; the item stored on the activity is toggled
            // instead.
            subtitlesMenuItem.isChecked = !subtitlesMenuItem.isChecked
        }
        // With no stored item the view becomes GONE, so it takes no layout space.
        this.activity.findViewById<TextView>(R.id.tvSubtitles).visibility = if (this.activity.subtitlesMenuItem?.isChecked ?: false) View.VISIBLE else View.GONE
        // Returning true marks the click as consumed.
        return true
    }
}
