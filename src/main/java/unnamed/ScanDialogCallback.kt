/*
 * Dialog callback that submits the scanned code with the selected tag and the bitmap as Base64
 * text, then restarts the camera preview so scanning can go on.
 */
package unnamed

import android.graphics.Bitmap
import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.an3.screens.barcode_scanner.ScannerFragment
import com.pelrafen.an3.utils.BitmapUtils
import kotlin.jvm.internal.Lambda

public class ScanDialogCallback(private val bitmap: Bitmap?, private val fragment: ScannerFragment, private val code: String) : Lambda<Unit>(1), Function1<MaterialDialog, Unit> {
    override fun invoke(m: MaterialDialog) {
        // A null bitmap is sent as null and not encoded.
        fragment.presenter.accept(code, bitmap?.let { BitmapUtils.bitmapToBase64String(it) }, fragment.selectedTag)
        fragment.codeScanner.startPreview()
    }
}
