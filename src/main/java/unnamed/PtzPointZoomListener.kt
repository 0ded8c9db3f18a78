/*
 * Turns a press on the PTZ image into a point-move command while point-move mode is on. A press
 * inside the image bounds is scaled to 0..1 coordinates and sent to the presenter, and a marker
 * view is centred on it and played out by an animation. Analytics logs point zoom for every press
 * in that mode, and point move only when the press lands inside the image.
 */
package unnamed

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import com.pelrafen.app.R
import com.pelrafen.an3.screens.onecam.ptz.PtzView

import timber.log.Timber

class PtzPointZoomListener(
    private val ptzView: PtzView
) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Only the initial press counts, and only while the point-move toggle is checked; every
        // other event returns false.
        if (event.action == MotionEvent.ACTION_DOWN && ptzView.pointMoveButton.isChecked) {
            var handled = false

            ptzView.analytics.ptzAction("point zoom")

            val x = event.rawX
            val y = event.rawY
            // Raw screen coordinates are tested against imageBounds directly, and an empty rect
            // contains no point, so the divisions below never divide by zero.
            if (ptzView.imageBounds.contains(x.toInt(), y.toInt())) {
                // Touch position relative to the image bounds, in the range 0..1
                val commandX =
                    (x - ptzView.imageBounds.left) / ptzView.imageBounds.width()
                // Example: with bounds left 100 and width 400, a tap at x 300 gives (300 - 100) /
                // 400 = 0.5.
                val commandY =
                    (y - ptzView.imageBounds.top) / ptzView.imageBounds.height()
                handled = true
                Timber.i("on point move: $commandX $commandY")

                ptzView.presenter.pointMove(
                    commandX,
                    commandY
                )

                ptzView.analytics.ptzAction("point move")

                val params =
                    ptzView.pointMoveView.layoutParams as FrameLayout.LayoutParams
                // The margins move the marker's top-left corner back by half its size so that it
                // is centred on the touch; a 40-pixel marker at x 300 gets left margin 280.
                params.setMargins(
                    x.toInt() - ptzView.pointMoveView.width / 2,
                    y.toInt() - ptzView.pointMoveView.height / 2,
                    0,
                    0
                )
                // Setting the layoutParams again requests a layout, so the new margins take
                // effect.
                ptzView.pointMoveView.layoutParams = params

                ptzView.pointMoveView.visibility = View.VISIBLE

                val anim: Animation = AnimationUtils
                    .loadAnimation(ptzView.pointMoveView.context, R.anim.ptz_point_move_hide)
                ptzView.pointMoveView.startAnimation(anim)
            }
            return handled
        }
        return false
    }

}
