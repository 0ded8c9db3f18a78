/*
 * A StatusResultCall on a GoogleApiClient. Its doExecute casts the client to zah, takes its zzq()
 * as a zal, and calls zae with a ResultCallback wrapping this task, so the reply comes back
 * through that callback.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.service.zah;
import com.google.android.gms.common.internal.service.zal;

public final class ServiceRequestTask extends StatusResultCall {
    public ServiceRequestTask(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zal) ((zah) anyClient).zzq()).zae(new ResultCallback(this));
    }
}
