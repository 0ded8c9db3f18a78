/*
 * Acts as a radio group over the color items inside layColorsList. Unchecking every child before
 * checking lay guarantees exactly the chosen item ends checked, even though lay is among them.
 */
package unnamed

import android.widget.LinearLayout

import androidx.core.view.children

import com.pelrafen.app.R
import com.pelrafen.an3.screens.widget.WidgetConfigActivity
import com.pelrafen.an3.views.ListItemWidgetColor

/**
 * Checks the chosen color item, unchecks the others and reports the choice.
 */
class WidgetColorSelector (private val activity: WidgetConfigActivity, private val lay: ListItemWidgetColor, private val index: Int) : () -> Unit {
    override operator fun invoke() {
        val layColorsList = activity.findViewById<LinearLayout>(R.id.layColorsList)
        // A child that is not a ListItemWidgetColor fails the cast.
        for (v in layColorsList.children) {
            (v as ListItemWidgetColor?)?.setChecked(false)
        }
        lay.setChecked(true)
        // The presenter receives the item's index, not the view.
        activity.presenter.colorChosen(index)
    }
}
