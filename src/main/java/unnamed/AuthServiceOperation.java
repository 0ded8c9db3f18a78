/*
 * Wraps a zzaz request and, when executed against a zzau service, forwards it to zzh together with
 * the callback inherited from AuthServiceCall.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.internal.auth.zzau;
import com.google.android.gms.internal.auth.zzaz;

public final class AuthServiceOperation extends AuthServiceCall {
    public final zzaz request;

    public AuthServiceOperation(zzaz zzaz) {
        super(1606);
        this.request = zzaz;
    }

    @Override
    public final void executeService(zzau zzau) throws RemoteException {
        zzau.zzh(this.callback, this.request);
    }
}
