/*
 * Opens a rotation dialog from a menu click and hands the picked angle to RotationChoiceCallback.
 */
package unnamed

import android.view.MenuItem

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.pelrafen.app.R
import com.pelrafen.an3.screens.onecam.CameraActivity
import com.pelrafen.an3.utils.RotationAngle

class RotationMenuListener(private val cameraActivity: CameraActivity) :
    MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Labels follow enum order, so a list position lines up with the RotationAngle index used
        // for the preselection.
        val items: List<String> = RotationAngle.values().map { "${it.value}" }
        val current = RotationAngle.values().indexOf(cameraActivity.rotationAngle)
        // Because waitForPositiveButton is set, the callback fires only after the positive button
        // is pressed, not on each tap.
        MaterialDialog(cameraActivity)
            .title(R.string.image_rotation)
            .listItemsSingleChoice(
                items = items,
                initialSelection = current,
                waitForPositiveButton = true,
                selection = RotationChoiceCallback(cameraActivity)
            )
            .positiveButton()
            .negativeButton()
            .show()
        return true
    }
}
