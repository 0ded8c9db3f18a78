/*
 * Applies each animated PointF as the zoom view's new x and y offsets, then lets the view update
 * its offset and redraw.
 */
package unnamed

import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.graphics.PointF
import com.pelrafen.an3.views.ZoomView

class ZoomAnimationListener2(private val view: ZoomView) : AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce PointF values, or this cast fails.
        val point = animation.animatedValue as PointF
        view.offsetX = point.x
        view.offsetY = point.y
        view.updateOffset()
        view.invalidate()
    }
}
