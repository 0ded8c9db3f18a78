/*
 * Shifts the bottom sheet's buttons layout vertically by the offset, truncated first, so 12.7
 * becomes 12.
 */
package unnamed

import com.afollestad.materialdialogs.bottomsheets.BottomSheet

class ButtonsTranslateAction(private val sheet: BottomSheet) : Function1<Number, Unit> {
    override operator fun invoke(offset: Number) {
        sheet.buttonsLayout.translationY = offset.toInt().toFloat()
    }
}
