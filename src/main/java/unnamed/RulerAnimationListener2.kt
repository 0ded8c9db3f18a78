/*
 * Copies the animator's interpolated fraction into the ruler's animation offset and redraws the
 * ruler on every frame.
 */
package unnamed

import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import com.pelrafen.an3.views.timeline.Ruler

class RulerAnimationListener2(private val ruler: Ruler) : AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        ruler.animationOffset = animation.animatedFraction
        ruler.invalidate()
    }
}
