/*
 * Runnable that records an automatic "_err" event for an app. It builds the event through the
 * owner's service from the stored app id and parameters, stamps it with the current time from the
 * service's clock, and hands it back to the service along with the app id.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzau;

public final class ErrorEventTask implements Runnable {
    public final String appId;
    public final Bundle params;
    public final ErrorEventHandler owner;

    public ErrorEventTask(ErrorEventHandler owner, String appId, Bundle params) {
        this.owner = owner;
        this.appId = appId;
        this.params = params;
    }

    @Override
    public final void run() {
        // checkNotNull makes the task fail with a NullPointerException rather than pass a null
        // event on.
        zzau event = (zzau) Preconditions.checkNotNull(this.owner.service.zzv().R(this.appId, "_err", this.params, "auto", this.owner.service.zzav().currentTimeMillis(), false, true));
        this.owner.service.e(event, this.appId);
    }
}
