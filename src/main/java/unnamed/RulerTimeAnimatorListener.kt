/*
 * Animator listener that moves the ruler's time as the animation runs.
 */
package unnamed

import android.animation.ValueAnimator
import com.pelrafen.an3.views.timeline.Ruler

class RulerTimeAnimatorListener(val st : Long, val end : Long, val ruler : Ruler) : ValueAnimator.AnimatorUpdateListener{
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // Time is st plus the fraction of end, so st 1000, end 500 and fraction 0.5 give 1250.
        ruler.setTime(Math.round(animation.animatedFraction.toDouble() * end + st))
    }
}
