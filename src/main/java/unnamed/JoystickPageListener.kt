/*
 * Checkbox listener that switches the PTZ view to the joystick page when checked; unchecking
 * leaves the current page as it is.
 */
package unnamed

import android.widget.CompoundButton
import com.pelrafen.an3.screens.onecam.ptz.PtzContract
import com.pelrafen.an3.screens.onecam.ptz.PtzView

class JoystickPageListener(private val view: PtzView) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        if (isChecked)
            view.showPage(PtzContract.PtzPage.Joystick)

    }
}
