/*
 * Click handler that removes a tag chip from its group, clears the scanner fragment's selection if
 * that chip was selected, then tells the presenter to drop the tag.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

import com.pelrafen.an3.screens.barcode_scanner.ScannerFragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class ChipRemoveListener(
    private val parent: ChipGroup,
    private val chip: Chip,
    private val fragment: ScannerFragment,
    private val selectedTag: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        (parent as ViewGroup).removeView(chip)
        if (fragment.selectedChip == chip) {
            fragment.selectedChip = null
            // The tag is reset together with the chip, so the fragment never keeps a selected tag
            // without a chip.
            fragment.selectedTag = ""
        }
        fragment.presenter.removeTag(selectedTag)
    }
}
