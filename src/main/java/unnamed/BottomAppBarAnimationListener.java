/*
 * Listens to a bottom app bar animation. When it ends without being cancelled, the listener swaps
 * in the bar's menu through replaceMenu and then repositions the action menu view through
 * ActionMenuPositionUpdater. The flag set by onAnimationCancel is what stops the end callback from
 * acting, since Android also delivers onAnimationEnd after a cancel.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public class BottomAppBarAnimationListener extends AnimatorListenerAdapter {

    /**
     * Set on cancel and never cleared, so after one cancel any later end callback on this listener
     * also does nothing.
     */
    public boolean cancelled;
    public final BottomAppBar bar;
    public final ActionMenuView menuView;
    public final int offset;
    public final boolean flag;

    public BottomAppBarAnimationListener(
            BottomAppBar bottomAppBar,
            ActionMenuView actionMenuView,
            int translationX,
            boolean targetVisible
    ) {
        this.bar = bottomAppBar;
        this.menuView = actionMenuView;
        this.offset = translationX;
        this.flag = targetVisible;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            // Reads d0 before replaceMenu is called with it. A nonzero value defers the position
            // update through View.post to a later pass of the menu view's message loop, while zero
            // runs it immediately.
            boolean shouldAnimateMenuButtonOnly = bar.d0 != 0;
            bar.replaceMenu(bar.d0);

            BottomAppBar bar = this.bar;
            ActionMenuView menuView = this.menuView;
            int offset = this.offset;
            boolean flag = this.flag;

            ActionMenuPositionUpdater updater = new ActionMenuPositionUpdater(bar, menuView, offset, flag);
            if (shouldAnimateMenuButtonOnly) {
                menuView.post(updater);
            } else {
                updater.run();
            }
        }
    }
}
