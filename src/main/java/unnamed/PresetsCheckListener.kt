/*
 * Switches the PTZ screen to its presets page when the button becomes checked; unchecking it does
 * nothing here.
 */
package unnamed

import android.widget.CompoundButton
import com.pelrafen.an3.screens.onecam.ptz.PtzContract
import com.pelrafen.an3.screens.onecam.ptz.PtzView

class PresetsCheckListener(private val view: PtzView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            view.showPage(PtzContract.PtzPage.Presets)
        }
    }
}
