/*
 * Shows a dialog for a decoded barcode, with the captured bitmap, the decoded text and a chip row
 * for the fragment's tags. The positive button hands bitmap, fragment and text to
 * ScanDialogCallback. ScannerPreviewStarter is attached both to dismissal and to the cancel
 * button.
 */
package unnamed

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.pelrafen.app.R
import com.pelrafen.an3.screens.barcode_scanner.ScannerFragment
import com.google.android.material.chip.ChipGroup
import com.google.zxing.Result

class ScannerResultDialogRunnable(val fragment : ScannerFragment, val result : Result, val bitmap : Bitmap ) : Runnable {
    override fun run() {
        val text = result.text
        // Inflated without a parent because the dialog hosts it through customView below.
        val dialogLayout = LayoutInflater.from(fragment.context).inflate(R.layout.barcode_scaner_dialog, null)
        val ivImage: ImageView = dialogLayout.findViewById(com.patronuslabs.surlytics.R.id.ivImage)
        val tvMessage: TextView = dialogLayout.findViewById(com.patronuslabs.surlytics.R.id.tvMessage)
        val chipGroup: ChipGroup = dialogLayout.findViewById(R.id.cgTags)
        // One plain chip for each existing tag; these are not input chips and have no click
        // action.
        for (t in fragment.tags) {
            chipGroup.addView(fragment.createChip(chipGroup, t, false, null))
        }
        // Added after the loop so the input chip always sits last, after the tags.
        chipGroup.addView(fragment.createChip(chipGroup, "Add tag", true, ChipInputClickAction(fragment, chipGroup)))
        ivImage.setImageBitmap(bitmap);
        tvMessage.setText(text);
        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // this runs.
        with (MaterialDialog(fragment.requireContext())) {
            title(R.string.scanner)
            customView(view = dialogLayout)
            onDismiss(ScannerPreviewStarter(fragment))
            positiveButton(R.string.send_message, null, ScanDialogCallback(bitmap, fragment, text))
            negativeButton(android.R.string.cancel, null, ScannerPreviewStarter(fragment))
        }.show()
    }
}
