/*
 * Firebase Auth API call that reauthenticates the current user with a phone credential plus
 * optional extra data. reauthenticate compares the user signed in by the response with the current
 * user and reports either an auth result or a failure status through resultSink; createApiCall
 * wraps this call in a zzro task, and getOperationName gives the request its operation name.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zzro;
import com.google.android.gms.internal.firebase_auth_api.zzti;
import com.google.android.gms.internal.firebase_auth_api.zztm;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.internal.zzg;
import com.google.firebase.auth.internal.zzr;
import com.google.firebase.auth.internal.zzx;

@VisibleForTesting
public final class ReauthenticateWithPhoneCredentialCall extends FirebaseAuthApiCall<AuthResult, zzg> {
    public final zzni credential;

    @Override
    public final void reauthenticate() {
        zzx signedInUser = zzti.b(this.firebaseApp, this.accountResponse);
        // The uid comparison ignores case; on a mismatch the sink receives a null result together
        // with status code 17024.
        if (this.currentUser.getUid().equalsIgnoreCase(signedInUser.getUid())) {
            // The callback receives the token response and the signed-in user before any result is
            // delivered.
            this.callback.zza(this.tokenResponse, signedInUser);
            zzr authResult = new zzr(signedInUser);
            // resultDelivered is set before the sink is called, so it already reads true while the
            // sink runs.
            this.resultDelivered = true;
            this.resultSink.zza(authResult, null);
            return;
        }
        // the credential belongs to a different user
        Status status = new Status(17024);
        this.resultDelivered = true;
        this.resultSink.zza(null, status);
    }

    @Override
    public final TaskApiCall<zztm, AuthResult> createApiCall() {
        return TaskApiCall.builder().run(new zzro(this)).build();
    }

    @Override
    public final String getOperationName() {
        return "reauthenticateWithPhoneCredentialWithData";
    }

    public ReauthenticateWithPhoneCredentialCall(PhoneAuthCredential credential, @Nullable String extraData) {
        super(2);
        // A null credential fails here with NullPointerException carrying the given message,
        // before zze(false) is called on it.
        Preconditions.checkNotNull(credential, "credential cannot be null");
        credential.zze(false);
        this.credential = new zzni(credential, extraData);
    }
}
