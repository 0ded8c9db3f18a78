/*
 * Drags a floating camera window with one finger, and treats a short, still touch as a click. The
 * position bookkeeping lives on the FloatingCameraView. downX/downY hold the press point,
 * windowX/windowY hold the last raw pointer position, and isDragging carries the decision from
 * MOVE events to UP. Each qualifying move adds the pointer's step to the window layout params and
 * pushes them to the window manager.
 */
package unnamed

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.pelrafen.an3.views.FloatingCameraView
import kotlin.math.abs

 class FloatingCameraDragListener(
         private val cameraView: FloatingCameraView,
         private val layoutParams: WindowManager.LayoutParams,
         private val context: Context) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // This is measured before the current event updates windowX/windowY, so it is the distance
        // from the press point to the previous event. Example: down at (100,100), then moves to
        // (103,102) and (110,104). The second move still sees 3 and 2 and does not drag. A third
        // move to (112,105) sees 10 and 4 and shifts the window by (2,1).
        val deltaX = cameraView.windowX - cameraView.downX
        val deltaY = cameraView.windowY - cameraView.downY
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                cameraView.windowX = event.rawX.toInt()
                cameraView.windowY = event.rawY.toInt()
                cameraView.downX = cameraView.windowX
                cameraView.downY = cameraView.windowY
                cameraView.isDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dX = event.rawX.toInt() - cameraView.windowX
                val dY = event.rawY.toInt() - cameraView.windowY
                cameraView.windowX = event.rawX.toInt()
                cameraView.windowY = event.rawY.toInt()

                when {
                    abs(deltaX) < 5 && abs(deltaY) < 5 -> cameraView.isDragging = false
                    event.pointerCount == 1 -> {
                        layoutParams.x += dX
                        layoutParams.y += dY
                        cameraView.isDragging = true
                        // The layout must be re-applied to the holder's view for the new x/y to
                        // take effect.
                        val windowManager = cameraView.getWindowManager(context)
                        windowManager.updateViewLayout(cameraView.holder?.view, layoutParams)
                    }
                    else -> cameraView.isDragging = false
                }
            }
            MotionEvent.ACTION_UP -> {
                // A gesture whose last move was multi-touch or under the 5-pixel threshold is
                // delivered as a click.
                if (!cameraView.isDragging) {
                    view.performClick()
                }
            }
        }
        // Returning true claims the DOWN, so this listener keeps receiving the MOVE and UP events
        // of the same gesture.
        return true
    }
}
