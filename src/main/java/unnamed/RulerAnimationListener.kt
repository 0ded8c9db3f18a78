/*
 * Invalidates the Ruler on each animation frame so that it is redrawn. The animated value itself
 * is not read here.
 */
package unnamed

import android.animation.ValueAnimator
import com.pelrafen.an3.views.timeline.Ruler

class RulerAnimationListener(val ruler: Ruler) : ValueAnimator.AnimatorUpdateListener {
	override fun onAnimationUpdate(animation: ValueAnimator) {
		this.ruler.invalidate()
	}
}
