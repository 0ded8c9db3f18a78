/*
 * Forwards every touch to the fragment's gesture detector, which must exist before the first touch
 * arrives.
 */
package unnamed

import android.view.MotionEvent
import android.view.View
import com.pelrafen.an3.screens.face_scanner.FaceScannerFragment

class TouchListener(private val fragment: FaceScannerFragment) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean = fragment.gestureDetector!!.onTouchEvent(event)
}
