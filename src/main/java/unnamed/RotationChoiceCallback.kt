/*
 * Handles a single-choice list pick by setting the camera presenter's rotation to the
 * RotationAngle at the chosen index, then dismisses the dialog.
 */
package unnamed

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.an3.screens.onecam.CameraActivity
import com.pelrafen.an3.utils.RotationAngle

class RotationChoiceCallback(
    private val activity: CameraActivity
) : Function3<MaterialDialog, Int, CharSequence, Unit> {

    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) {
        activity.presenter.setRotation(RotationAngle.values()[index])
        dialog.dismiss()
    }
}
