/*
 * Wearable API call that carries a path string and, when run against a connected client, sends
 * that path to the service together with a callback stub that reports back to this request.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.internal.zzeu;
import com.google.android.gms.wearable.internal.zzhv;
import com.google.android.gms.wearable.internal.zzt;

public final class ChannelRequest extends WearableApiMethod {
    public final String path;

    public ChannelRequest(GoogleApiClient googleApiClient, String path) {
        super(googleApiClient);
        this.path = path;
    }

    @Override
    public final Result createFailedResult(Status status) {
        // A failure status is wrapped in a zzt result, so callers receive a typed result instead
        // of a bare status.
        return new zzt(status);
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        // The client handed in is cast to zzhv; any other client type fails with
        // ClassCastException.
        zzhv client = (zzhv) anyClient;
        String path = this.path;
        ((zzeu)((zzhv) client).zzq()).zzq(new ResultCallbackStub(this), path);
    }
}
