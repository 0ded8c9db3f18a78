/*
 * Critical section run under a SynchronizationGuard: for one transport context it passes
 * uploader.g.getTime() plus delayMillis to recordNextCallTime on uploader.c, then returns null.
 * E.g. a time of 1000 and a delay of 500 record 1500.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploadScheduleSection implements SynchronizationGuard.CriticalSection {
    public final Uploader uploader;
    public final TransportContext transportContext;
    public final long delayMillis;

    public UploadScheduleSection(Uploader uploader, TransportContext transportContext, long delayMillis) {
        this.uploader = uploader;
        this.transportContext = transportContext;
        this.delayMillis = delayMillis;
    }

    @Override
    public final Object execute() {
        this.uploader.c.recordNextCallTime(this.transportContext, this.uploader.g.getTime() + this.delayMillis);
        return null;
    }
}
