/*
 * Slides a bottom sheet's button bar in step with the sheet's offset, then always refreshes the
 * sheet's dividers.
 */
package unnamed

import com.afollestad.materialdialogs.bottomsheets.BottomSheet

class ButtonsOffsetListener(private val sheet: BottomSheet): (Int) -> Unit {
    override fun invoke(offset: Int) {
        val buttons = sheet.buttonsLayout
        val btnsHeight = buttons.measuredHeight
        when {
            // With 100px-tall buttons, offset 30 gives translationY 70; larger offsets pin them at
            // 0, and zero or negative offsets leave them as they are.
            offset in 1..btnsHeight -> {
                val availHeight = btnsHeight - offset
                buttons.translationY = availHeight.toFloat()
            }
            offset > 0 -> {
                buttons.translationY = 0f
            }
        }
        sheet.invalidateDividers(offset)
    }
}
