/*
 * Handles a transient bottom bar's animation callbacks: at start it animates the content out, and
 * at end it calls the bar's c method with the stored event code.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public class SnackbarAnimationListener extends AnimatorListenerAdapter {

    public final BaseTransientBottomBar bar;
    public final int event;

    public SnackbarAnimationListener(BaseTransientBottomBar bar, int event) {
        this.bar = bar;
        this.event = event;
    }

    /**
     * Passes 0 as the delay and 180 as the duration of the content-out animation.
     */
    @Override
    public void onAnimationStart(Animator animator) {
        bar.c.animateContentOut(0, 180);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        bar.c(event);
    }
}
