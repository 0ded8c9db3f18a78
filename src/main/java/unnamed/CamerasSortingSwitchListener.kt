/*
 * Forwards a switch toggle in the cameras sorting list to the adapter's presenter, with the row
 * position captured at construction.
 */
package unnamed

import android.widget.CompoundButton
import com.pelrafen.an3.screens.cameras_sorting.CamerasSortingAdapter

class CamerasSortingSwitchListener(
    val adapter: CamerasSortingAdapter,
    val position: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(btn: CompoundButton?, checked: Boolean) {
        adapter.presenter.itemSwitched(position, checked)
    }
}
