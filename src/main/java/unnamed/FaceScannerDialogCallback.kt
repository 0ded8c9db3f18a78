/*
 * Dialog callback for the face scanner that switches input from the NFC reader to the camera.
 */
package unnamed

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.an3.screens.face_scanner.FaceScannerFragment

class FaceScannerDialogCallback(
    val fragment: FaceScannerFragment
) : Function1<MaterialDialog, Unit> {
    override fun invoke(dialog: MaterialDialog) {
        // The NFC reader is stopped before the camera source starts.
        fragment.nfcReader.stop(fragment.requireActivity());
        fragment.startCameraSource()
    }
}
