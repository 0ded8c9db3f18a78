/*
 * On each animation frame, applies the animator's value as zoom between fromValue and toValue,
 * recomputes the view bounds, then requests a redraw.
 */
package unnamed

import android.animation.ValueAnimator

import com.pelrafen.an3.views.ZoomView

class ZoomAnimationListener(val zoomView: ZoomView, val fromValue: Float, val toValue: Float) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        // The animator must produce Float values, as ofFloat does; other types fail this cast.
        val animationValue = valueAnimator.animatedValue as Float
        zoomView.applyZoom(animationValue, fromValue, toValue)
        // Bounds are recomputed before invalidate, so the next draw uses the new zoom.
        zoomView.updateBounds()
        zoomView.invalidate()
    }
}
