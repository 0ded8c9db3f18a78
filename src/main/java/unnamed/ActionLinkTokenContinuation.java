/*
 * Continuation that turns a finished ID-token task into a follow-up FirebaseAuth call for the
 * stored user and action-code settings.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

public final
class ActionLinkTokenContinuation implements Continuation {
    public final FirebaseUser user;
    public final ActionCodeSettings settings;

    @Override
    public final Object then(Task task) throws Exception {
        // getResult throws if the token task failed, so a failed task stops here before any auth
        // call is made.
        GetTokenResult result = (GetTokenResult) task.getResult();
        // A null token fails checkNotNull with NullPointerException; otherwise the FirebaseAuth
        // instance picked through user.zza() receives the settings and the token, and its zzi
        // return value becomes this continuation's result.
        return FirebaseAuth.getInstance(user.zza()).zzi(settings, Preconditions.checkNotNull(result.getToken()));
    }

    public ActionLinkTokenContinuation(FirebaseUser user, ActionCodeSettings settings) {
        this.user = user;
        this.settings = settings;
    }
}
