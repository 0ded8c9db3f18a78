/*
 * Contract for attaching a child view to a target view group and for setting visibility.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public interface ViewAttachment {

    void attach(ViewGroup targetView, View childView);

    void setVisibility(int i);
}
