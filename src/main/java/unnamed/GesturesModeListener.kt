/*
 * Shows the gestures page of the PTZ view when the switch is turned on.
 */
package unnamed

import android.widget.CompoundButton

import com.pelrafen.an3.screens.onecam.ptz.PtzContract
import com.pelrafen.an3.screens.onecam.ptz.PtzView

class GesturesModeListener(private val ptzView: PtzView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(switchSquareMultiView: CompoundButton, isChecked: Boolean) {
        // Turning the switch off does nothing here.
        if (isChecked) {
            ptzView.showPage(PtzContract.PtzPage.Gestures)
        }
    }
}
