/*
 * Runnable that passes one event and its app data to the service held in a zzjk. When that
 * service's field c is null, it drops the event and writes a log line instead.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzau;
import com.google.android.gms.measurement.internal.zzdx;
import com.google.android.gms.measurement.internal.zzjk;
import com.google.android.gms.measurement.internal.zzp;

public final class EventUploadTask implements Runnable {
    public final boolean skipEvent;
    public final zzjk service;
    public final zzp appData;
    public final zzau event;

    public EventUploadTask(zzjk service, zzp appData, boolean skipEvent, zzau event, String label) {
        this.service = service;
        this.appData = appData;
        this.skipEvent = skipEvent;
        this.event = event;
    }

    @Override
    public final void run() {
        zzjk service = this.service;
        zzdx client = service.c;
        // With no client, the event is logged as discarded and neither a nor f is called on the
        // service.
        if (client == null) {
            ServiceLogs.log(service.zzs, "Discarding data. Failed to send event to service");
            return;
        }
        Preconditions.checkNotNull(this.appData);
        // With skipEvent set, null is passed in place of the event, while appData is still
        // required to be non-null by the check above.
        this.service.a(client, this.skipEvent ? null : this.event, this.appData);
        this.service.f();
    }
}
