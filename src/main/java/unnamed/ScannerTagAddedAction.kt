/*
 * Dialog input callback that turns the entered text into a chip at the front of the tag group and
 * adds the same text as a tag through the presenter.
 */
package unnamed

import com.afollestad.materialdialogs.MaterialDialog
import com.pelrafen.an3.screens.barcode_scanner.ScannerFragment
import com.google.android.material.chip.ChipGroup

class ScannerTagAddedAction(
    val fragment: ScannerFragment,
    val tagGroup: ChipGroup
) : Function2<MaterialDialog, CharSequence, Unit> {
    override fun invoke(dialog: MaterialDialog, text: CharSequence) {
        val chip = fragment.createChip(tagGroup, text.toString(), false, null)
        chip.performClick()
        tagGroup.addView(
            chip,
            0
        )
        fragment.presenter.addTag(text.toString())
    }
}
