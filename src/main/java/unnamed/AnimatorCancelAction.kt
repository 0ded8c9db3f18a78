/*
 * Cancels the held animator each time it is invoked; the button layout argument is ignored.
 */
package unnamed

import android.animation.Animator
import com.afollestad.materialdialogs.internal.button.DialogActionButtonLayout

class AnimatorCancelAction(@JvmField val animator: Animator) : Function1<DialogActionButtonLayout, Unit> {
    override operator fun invoke(it: DialogActionButtonLayout): Unit {
        animator.cancel()
    }

}
