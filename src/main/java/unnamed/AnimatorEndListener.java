/*
 * Animator end listener that finalises its AnimationController and then forwards the end event to
 * the controller's own listener.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimatorEndListener extends AnimatorListenerAdapter {
    public final AnimationController host;

    public AnimatorEndListener(AnimationController host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // finish() runs before the listener is notified, so the listener sees a controller that
        // has already finished.
        this.host.finish();
        this.host.listener.onAnimationEnd(this.host.animator);
    }
}
