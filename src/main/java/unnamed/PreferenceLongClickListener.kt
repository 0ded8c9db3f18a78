/*
 * Forwards a view long click to the preference's optional handler; the click counts as handled
 * only when that handler exists and returns true.
 */
package unnamed

import android.view.View
import com.anggrayudi.materialpreference.Preference

internal class PreferenceLongClickListener(
    private val preference: Preference
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean = preference.onPreferenceLongClickListener?.invoke(
        preference
    ) == true
}
