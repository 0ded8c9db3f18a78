/*
 * Firebase Auth operation tagged "updateProfile" that carries a non-null UserProfileChangeRequest.
 * zza builds a TaskApiCall whose body is a zzta wrapping this task. doExecute sends the target and
 * a value built from the app and state to the service, then completes with no result.
 */
package unnamed;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.firebase_auth_api.zzta;
import com.google.android.gms.internal.firebase_auth_api.zzti;
import com.google.android.gms.internal.firebase_auth_api.zztm;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.auth.internal.zzg;

@VisibleForTesting
public final class UpdateProfileTask extends AuthApiOperation<Void, zzg> {
    public final UserProfileChangeRequest request;

    public UpdateProfileTask(UserProfileChangeRequest request) {
        super(2);
        // A null request fails at construction with a NullPointerException carrying this message.
        this.request = Preconditions.checkNotNull(request, "request cannot be null");
    }

    @Override
    public final String zzb() {
        return "updateProfile";
    }

    @Override
    public final TaskApiCall<zztm, Void> zza() {
        TaskApiCall.Builder<zztm, Void> builder = TaskApiCall.builder();
        builder.run(new zzta(this));
        return builder.build();
    }

    @Override
    public final void doExecute() {
        this.service.zza(this.target, zzti.b(this.app, this.state));
        // Completes with null because the result type is Void.
        complete(null);
    }
}
