/*
 * Switches the PTZ view to gesture mode 2 when the toggle turns on; turning it off does nothing.
 */
package unnamed

import android.widget.CompoundButton
import com.pelrafen.an3.screens.onecam.ptz.PtzView

class PtzCheckedListener(private val view: PtzView) : CompoundButton.OnCheckedChangeListener {

	override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
		if (isChecked) {
			view.applyGestureMode(2)
		}
	}
}
