/*
 * Touch handler that hides the activity's bottom sheet when a press starts while the sheet is
 * fully expanded.
 */
package unnamed

import android.view.MotionEvent
import android.view.View
import com.pelrafen.an3.screens.cloud_login.CloudActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetTouchListener(private val activity: CloudActivity) : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        if (motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
            if (activity.bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                activity.bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                // Only that closing press is consumed; moves, ups and presses on a sheet in any
                // other state return false and pass on.
                return true
            }
        }
        return false
    }
}
