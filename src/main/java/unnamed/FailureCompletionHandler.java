/*
 * Holds two untyped values that each callback reads differently. As a scope factory it treats them
 * as a parent zzg and a String key. As a failure listener it treats them as a TaskCompletionSource
 * and a Context. Using the wrong pair makes the casts throw ClassCastException.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.measurement.zzap;
import com.google.android.gms.internal.measurement.zzg;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.internal.zzax;

public final class FailureCompletionHandler implements ScopeFactory, OnFailureListener {
    public final Object first;
    public final Object second;

    public FailureCompletionHandler(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public zzg create(zzap value) {
        // Each call obtains a scope from the held one through zza() and sets the given value under
        // the held key on that scope.
        zzg scope = ((zzg) this.first).zza();
        scope.zzf((String) this.second, value);
        return scope;
    }

    @Override
    public final void onFailure(Exception exc) {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.first;
        Context context = (Context) this.second;
        taskCompletionSource.setException(exc);
        // The task is failed before zzax.a receives the context.
        zzax.a(context);
    }
}
