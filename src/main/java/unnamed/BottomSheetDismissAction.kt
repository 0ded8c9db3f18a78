/*
 * Hides the sheet's button layout, then dismisses the sheet's dialog if it is not null.
 */
package unnamed

import com.afollestad.materialdialogs.bottomsheets.BottomSheet

class BottomSheetDismissAction(@JvmField val sheet: BottomSheet) : Function0<Unit> {

    override fun invoke() {
        sheet.buttonsLayout.visibility = 8
        val dialog = sheet.e
        if (dialog != null) {
            dialog.dismiss()
        }
    }
}
