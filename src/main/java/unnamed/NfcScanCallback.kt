package unnamed

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.an3.screens.face_scanner.FaceScannerFragment

/**
 * A read NFC mark closes the scan dialog; its text is handled as a person URI.
 */
class NfcScanCallback(private val dialog: MaterialDialog, private val fragment: FaceScannerFragment) : (String) -> Unit {
    override fun invoke(data: String) {
        // Closed before the URI is handled, so handling never sees the dialog open.
        dialog.dismiss()
        fragment.handlePersonUri(data)
    }
}
