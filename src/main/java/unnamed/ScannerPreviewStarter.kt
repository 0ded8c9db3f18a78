/*
 * Dialog callback that starts the fragment's code scanner preview when invoked. The dialog passed
 * in is not used.
 */
package unnamed

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.an3.screens.barcode_scanner.ScannerFragment

class ScannerPreviewStarter(val fragment: ScannerFragment) : Function1<MaterialDialog, Unit> {

	override fun invoke(it: MaterialDialog) {
		fragment.codeScanner.startPreview()
	}
}
