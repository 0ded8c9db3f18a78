/*
 * Asks a remote auth service, reached through the given binder, about the stored account, and
 * turns the Bundle it returns into either success or an exception. The Bundle goes through zzl.d
 * before its "Error" string is mapped to a zzby status. SUCCESS returns Boolean true. Statuses
 * that zzby.zzb rejects throw GoogleAuthException. The rest log a warning and throw
 * UserRecoverableAuthException carrying the bundle's "userRecoveryIntent".
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.zzl;
import com.google.android.gms.common.logging.Logger;
import com.google.android.gms.internal.auth.zzby;
import com.google.android.gms.internal.auth.zze;

import java.io.IOException;

public final class AuthTokenFetcher implements BinderCallback {
    public final String accountName;

    public AuthTokenFetcher(String accountName) {
        this.accountName = accountName;
    }

    @Override
    public final Object fetch(IBinder iBinder) throws RemoteException, IOException, GoogleAuthException {
        Bundle bundle = zze.zzb(iBinder).zzg(this.accountName);
        zzl.d(bundle);
        String string = bundle.getString("Error");
        // The recovery intent is read before the status is known, so it is available to the
        // exception thrown at the end.
        Intent intent = (Intent) bundle.getParcelable("userRecoveryIntent");
        zzby status = zzby.zza(string);
        if (zzby.SUCCESS.equals(status)) {
            return true;
        }
        if (!zzby.zzb(status)) {
            throw new GoogleAuthException(string);
        }
        Logger logger = zzl.b;
        // The builder is sized to the status text plus 31, the exact length of
        // "isUserRecoverableError status: ".
        int length = String.valueOf(status).length();
        logger.w("GoogleAuthUtil", BuilderAppend.appendPair(new StringBuilder(length + 31), "isUserRecoverableError status: ", String.valueOf(status)));
        throw new UserRecoverableAuthException(string, intent);
    }
}
