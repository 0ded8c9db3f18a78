/*
 * Task API call that reaches the zzi service through the zzx client. It calls zza with a callback
 * that holds the task completion source.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.internal.safetynet.zzi;
import com.google.android.gms.internal.safetynet.zzx;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SafetyNetTaskCall extends TaskApiCall {
    @Override
    public final void doExecute(Api.AnyClient anyClient, TaskCompletionSource taskCompletionSource) throws RemoteException {
        ((zzi) ((zzx) anyClient).zzq()).zza(new SafetyNetResultCallback(taskCompletionSource));
    }
}
