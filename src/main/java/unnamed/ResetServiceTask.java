/*
 * Clears the c field of the zzjk reached through the given zzjj's c field, then calls that
 * object's e method.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzjj;
import com.google.android.gms.measurement.internal.zzjk;

public final class ResetServiceTask implements Runnable {
    public final zzjj service;

    public ResetServiceTask(zzjj service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // The reference is cleared before e is called, so e already sees it as null.
        zzjk measurementService = this.service.c;
        measurementService.c = null;
        measurementService.e();
    }
}
