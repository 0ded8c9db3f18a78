package unnamed

import android.widget.CompoundButton
import com.pelrafen.an3.screens.onecam.ptz.PtzView

/**
 * Each check reapplies mode 1, even when it is already set.
 */
class PointMoveModeListener(private val ptzView: PtzView) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Checking point move switches the gesture mode to 1; unchecking leaves it as it is.
        if (isChecked) {
            ptzView.applyGestureMode(1)
        }
    }
}
