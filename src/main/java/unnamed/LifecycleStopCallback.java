/*
 * Lifecycle callback, registered on its fragment under the key LifecycleObserverOnStop, that runs
 * the queued runnables when the fragment stops.
 */
package unnamed;

import androidx.annotation.MainThread;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.LifecycleFragment;

import java.util.ArrayList;
import java.util.List;

@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
public final class LifecycleStopCallback extends LifecycleCallback {
    public List<Runnable> pendingRunnables;

    public LifecycleStopCallback(LifecycleFragment lifecycleFragment) {
        super(lifecycleFragment);
        this.pendingRunnables = new ArrayList();
        this.mLifecycleFragment.addCallback("LifecycleObserverOnStop", this);
    }

    @Override
    @MainThread
    public final void onStop() {
        // The list is swapped for a fresh one under the lock and run outside it. Runnables added
        // during the loop therefore wait for the next stop, and each queued one runs once.
        List<Runnable> list; synchronized (this) {
            list = this.pendingRunnables;
            this.pendingRunnables = new ArrayList();
        }
        for (Runnable run : list) {
            run.run();
        }
    }
}
