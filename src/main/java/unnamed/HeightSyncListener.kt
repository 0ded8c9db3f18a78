package unnamed

import android.view.View
import android.view.ViewTreeObserver

/**
 * Листенер для установки высоты одного view равной высоте другого view
 */
class HeightSyncListener(@JvmField val target: View, @JvmField val root: View) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Reassigning the params makes the view pick up the changed height.
        target.layoutParams = target.layoutParams.apply {
            height = root.measuredHeight
        }
    }
}
