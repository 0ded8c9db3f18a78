/*
 * Moves a bottom sheet's button bar vertically by a numeric value, truncated toward zero to a
 * whole number first.
 */
package unnamed

import com.afollestad.materialdialogs.bottomsheets.BottomSheet

class ButtonsTranslationAction (private val sheet: BottomSheet) : (Any) -> Unit {
    override fun invoke (v: Any) {
        sheet.buttonsLayout.run { translationY = (v as Number).toInt().toFloat() }
    }
}
