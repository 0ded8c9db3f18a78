/*
 * Callback taking a DialogActionButtonLayout that cancels the captured Animator each time it is
 * invoked.
 */
package unnamed

import android.animation.Animator
import com.afollestad.materialdialogs.internal.button.DialogActionButtonLayout

class CancelAnimatorLambda(private val animator: Animator) : (DialogActionButtonLayout) -> Unit {
    override fun invoke(p1: DialogActionButtonLayout) {
        animator.cancel()
    }
}
