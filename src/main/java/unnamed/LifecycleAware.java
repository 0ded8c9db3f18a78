/*
 * Contract for objects that accept a LifecycleDelegate and report their lifecycle state as an int.
 */
package unnamed;

import com.google.android.gms.dynamic.LifecycleDelegate;

public interface LifecycleAware {
    void setLifecycleDelegate(LifecycleDelegate lifecycleDelegate);

    int getLifecycleState();
}
