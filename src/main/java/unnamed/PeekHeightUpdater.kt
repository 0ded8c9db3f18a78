/*
 * Caps the bottom sheet's actual peek height at the parent's measured height; for example, default
 * 400 and parent 300 gives 300.
 */
package unnamed

import android.view.ViewGroup
import com.afollestad.materialdialogs.bottomsheets.BottomSheet

class PeekHeightUpdater(private val sheet: BottomSheet) : (ViewGroup) -> Unit {

	override fun invoke(parent: ViewGroup) {
		sheet.actualPeekHeight = sheet.defaultPeekHeight.coerceAtMost(parent.measuredHeight.coerceAtMost(
				sheet.defaultPeekHeight
		))
	}
}
