/*
 * Holds its zabe only through a WeakReference, so this callback does not keep that object
 * reachable. When zaa runs, it passes the zabe to the static zabe.c.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zabe;
import com.google.android.gms.common.api.internal.zabw;

import java.lang.ref.WeakReference;

public final class WeakRefCallback extends zabw {
    public final WeakReference<zabe> mWeakRef;

    public WeakRefCallback(zabe googleApiManager) {
        this.mWeakRef = new WeakReference<>(googleApiManager);
    }

    /**
     * Returns without acting once the referent has been garbage-collected.
     */
    @Override
    public final void zaa() {
        zabe googleApiManager = this.mWeakRef.get();
        if (googleApiManager == null) {
            return;
        }
        zabe.c(googleApiManager);
    }
}
