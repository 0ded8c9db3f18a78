/*
 * Click handler that re-applies child gravity on the toolbar inside the persons list fragment's
 * view.
 */
package unnamed

import android.view.View
import com.pelrafen.app.R
import com.pelrafen.an3.screens.persons_list.PersonsListFragment
import com.pelrafen.an3.views.MyToolbar

class PersonsToolbarClickListener(
    private val fragment: PersonsListFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Throws if the fragment currently has no view.
        fragment.view!!.findViewById<MyToolbar>(R.id.toolbar)
            .setChildrenGravity()
    }
}
