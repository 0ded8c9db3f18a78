/*
 * Passes a long click on the holder's view to the holder's optional callback, and reports the
 * click as consumed only when a callback is set.
 */
package unnamed

import android.view.View
import com.pelrafen.an3.viewholders.EventVH

class EventLongClickListener(val holder: EventVH) : View.OnLongClickListener {
	override fun onLongClick(v: View): Boolean {
		val action = holder.onLongClickListener
		if (action != null) {
			action.invoke()
		}
		// The field is read again after the action runs, so the result reflects its value at that
		// point.
		if (holder.onLongClickListener != null) {
			return true
		} else {
			return false
		}
	}
}
