/*
 * Forwards task completion to an OnCompleteListener on a given Executor, unless zzc has cleared
 * the listener. zzc sets the listener to null under the lock, and onComplete checks it under the
 * same lock before it schedules a TaskRunnable that carries this dispatcher and the task.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

public final class OnCompleteDispatcher<TResult> implements TaskCompletionListener<TResult> {
    public final Object lock = new Object();
    public final Executor executor;
    @Nullable
    @GuardedBy("mLock")
    public OnCompleteListener<TResult> listener;


    public OnCompleteDispatcher(@NonNull Executor executor, @NonNull OnCompleteListener<TResult> onCompleteListener) {
        this.executor = executor;
        listener = onCompleteListener;
    }

    @Override
    public final void onComplete(@NonNull Task<TResult> task) {
        // Only the null check runs under the lock; the executor is called after the lock is
        // released.
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }
        executor.execute(new TaskRunnable(this, task));
    }

    @Override
    public final void zzc() {
        synchronized (lock) {
            listener = null;
        }
    }


}
