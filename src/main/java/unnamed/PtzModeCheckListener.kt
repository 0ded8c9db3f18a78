/*
 * Puts the PTZ view into gesture mode 3 when the button becomes checked; unchecking leaves the
 * mode unchanged.
 */
package unnamed

import android.widget.CompoundButton
import com.pelrafen.an3.screens.onecam.ptz.PtzView

class PtzModeCheckListener(private val ptzView: PtzView) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            ptzView.applyGestureMode(3)
        }
    }
}
