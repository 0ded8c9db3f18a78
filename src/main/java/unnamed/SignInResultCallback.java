/*
 * Receives a sign-in reply and completes the SignInPendingResult holder with a GoogleSignInResult
 * built from the account and status.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.zba;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Status;

public final class SignInResultCallback extends zba {
    public final SignInPendingResult holder;

    public SignInResultCallback(SignInPendingResult signInPendingResult) {
        this.holder = signInPendingResult;
    }

    @Override
    public final void zbd(GoogleSignInAccount googleSignInAccount, Status status) throws RemoteException {
        // A present account is first passed, with the holder's sign-in options, to
        // zbn.zbc(context).zbe. A null account skips this step but still delivers the status.
        if (googleSignInAccount != null) {
            zbn.zbc(this.holder.context).zbe(this.holder.signInOptions, googleSignInAccount);
        }
        this.holder.setResult(new GoogleSignInResult(googleSignInAccount, status));
    }
}
