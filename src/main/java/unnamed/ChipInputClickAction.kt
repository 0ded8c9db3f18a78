/*
 * Opens a text input dialog for a clicked chip. The dialog is titled with the scanner string and
 * takes at most 20 characters, and the entered text goes to a ScannerTagAddedAction built from the
 * same fragment and chip group.
 */
package unnamed

import android.content.Context

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.pelrafen.app.R
import com.pelrafen.an3.screens.barcode_scanner.ScannerFragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class ChipInputClickAction(
    private val fragment: ScannerFragment,
    private val chipGroup: ChipGroup
) : (Chip) -> Unit {
    override fun invoke(chip: Chip) {
        // requireContext throws if the fragment is not attached, so this click must happen while
        // the fragment is shown.
        val context: Context = fragment.requireContext()
        MaterialDialog(context)
            .title(R.string.scanner)
            .input(
                maxLength = 20,
                callback = ScannerTagAddedAction(fragment, chipGroup)
            )
            .show()
    }
}
