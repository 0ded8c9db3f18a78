/*
 * Shows the PtzPage.Axises page on the view when the bound button becomes checked; unchecking it
 * does nothing.
 */
package unnamed

import android.widget.CompoundButton
import com.pelrafen.an3.screens.onecam.ptz.PtzContract
import com.pelrafen.an3.screens.onecam.ptz.PtzView

class AxisesModeListener(private val view: PtzView) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            view.showPage(PtzContract.PtzPage.Axises)
        }
    }
}
