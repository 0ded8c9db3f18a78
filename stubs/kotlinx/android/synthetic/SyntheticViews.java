// Stands in for the view lookup of the kotlin-android-extensions compiler plugin (absent for
// Kotlin 1.9). Written in Java so that Kotlin sees the results as platform types, as it saw the
// plugin's properties: a missing view is null, not an exception at the call site.
package kotlinx.android.synthetic;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

public final class SyntheticViews {
    private SyntheticViews() {
    }

    /**
     * Looks up on every access; the plugin caches found views.
     */
    public static <T extends View> T find(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Null once the fragment has no view, as with the plugin. */
    public static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view == null ? null : view.findViewById(id);
    }
}
