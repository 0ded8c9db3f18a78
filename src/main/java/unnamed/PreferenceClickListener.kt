/*
 * Routes a view click to the preference's own click handling, passing the clicked view.
 */
package unnamed

import android.view.View

import com.anggrayudi.materialpreference.Preference

class PreferenceClickListener(private val preference: Preference) : View.OnClickListener {
    override fun onClick(v: View) {
        preference.performClick(v)
    }
}
