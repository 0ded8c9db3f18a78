/*
 * Passes the zabf to the GuardedClientTask superclass and keeps the connection-progress callbacks.
 * When the task is cancelled, it reports to those callbacks a ConnectionResult with code 16 and no
 * resolution.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zabf;
import com.google.android.gms.common.internal.BaseGmsClient;

import javax.annotation.concurrent.GuardedBy;

public final class ServiceBindingCallback extends GuardedClientTask {
    public final BaseGmsClient.ConnectionProgressReportCallbacks callbacks;

    public ServiceBindingCallback(zabf zabf, BaseGmsClient.ConnectionProgressReportCallbacks connectionProgressReportCallbacks) {
        super(zabf);
        this.callbacks = connectionProgressReportCallbacks;
    }

    @Override
    @GuardedBy("mLock")
    public final void reportCanceled() {
        this.callbacks.onReportServiceBinding(new ConnectionResult(16, null));
    }
}
