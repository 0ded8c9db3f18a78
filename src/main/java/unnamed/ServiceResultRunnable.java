/*
 * Runnable that fills a shared AtomicReference with a value fetched through the owner, then
 * notifies the thread waiting on that reference.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzdu;
import com.google.android.gms.measurement.internal.zzhw;

import java.util.concurrent.atomic.AtomicReference;

public final class ServiceResultRunnable implements Runnable {
    public final AtomicReference reference;
    public final zzhw owner;

    public ServiceResultRunnable(zzhw owner, AtomicReference reference) {
        this.owner = owner;
        this.reference = reference;
    }

    @Override
    public final void run() {
        // Set and notify run under the reference's monitor, and notify sits in finally. A waiter
        // therefore wakes even if the fetch throws, in which case the reference is left unchanged.
        synchronized (this.reference) {
            try {
                this.reference.set(this.owner.zzs.zzf().zzs(this.owner.zzs.zzh().zzl(), zzdu.zzJ));
            } finally {
                // Wake up the thread waiting on the reference.
                this.reference.notify();
            }
        }
    }
}
