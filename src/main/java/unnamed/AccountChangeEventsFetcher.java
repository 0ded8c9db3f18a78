/*
 * Asks a binder-backed service for the account change events that match the stored request and
 * returns the event list from its response. The caller supplies the IBinder through the
 * BinderCallback contract, so this class holds no connection of its own.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.auth.AccountChangeEventsRequest;
import com.google.android.gms.auth.AccountChangeEventsResponse;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.zzl;
import com.google.android.gms.internal.auth.zze;

import java.io.IOException;

public final class AccountChangeEventsFetcher implements BinderCallback {
    public final AccountChangeEventsRequest request;

    public AccountChangeEventsFetcher(AccountChangeEventsRequest accountChangeEvents) {
        this.request = accountChangeEvents;
    }

    @Override
    public final Object fetch(IBinder binder) throws RemoteException, IOException, GoogleAuthException {
        AccountChangeEventsResponse response = zze.zzb(binder).zzh(this.request);
        // The response goes to zzl.d before getEvents is read.
        zzl.d(response);
        return response.getEvents();
    }
}
