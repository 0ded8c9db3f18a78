/*
 * Wraps one call that repositions a BadgeDrawable against an anchor view and its FrameLayout
 * container in a Runnable, so the update can be queued and run later.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.badge.BadgeDrawable;

public class BadgeCoordinatesUpdater implements Runnable {

    public final BadgeDrawable badge;
    public final View anchor;
    public final FrameLayout container;

    public BadgeCoordinatesUpdater(BadgeDrawable badge, View anchor, FrameLayout container) {
        this.badge = badge;
        this.anchor = anchor;
        this.container = container;
    }

    /**
     * Uses the references captured at construction, whatever state those views are in when the
     * task finally runs.
     */
    @Override
    public void run() {
        badge.updateBadgeCoordinates(anchor, container);
    }
}
