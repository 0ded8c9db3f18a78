/*
 * Listener that moves continuation work onto an executor: onComplete posts a DispatchRunnable
 * built from this relay and the finished task, and the three listener methods settle
 * completionSource with a result, an exception or a cancellation. The executor, continuation and
 * completion source are fixed at construction and shared by every callback.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/**
 * Hands a completed task to the executor together with a {@link SuccessContinuation} and forwards
 * success, failure or cancellation to a completion source.
 */
public final class TaskContinuationRelay<TResult, TContinuationResult> implements OnSuccessListener<TContinuationResult>, OnFailureListener, OnCanceledListener, 
TaskCompletionListener {
    public final Executor executor;
    public final SuccessContinuation<TResult, TContinuationResult> continuation;
    public final CompletableTask<TContinuationResult> completionSource;

    @Override
    public final void onComplete(@NonNull Task task) {
        // onComplete only posts the runnable; the task is not inspected on the calling thread.
        executor.execute(new DispatchRunnable(this, task, 1));
    }
    @Override public final void onCanceled() {completionSource.setCanceled();}
    @Override public final void onFailure(@NonNull Exception exception) {completionSource.setException(exception);}
    @Override public final void onSuccess(TContinuationResult result) {completionSource.setResult(result);}
    /**
     * This path is unsupported and always throws UnsupportedOperationException.
     */
    @Override public final void handleUnsupported() {throw new UnsupportedOperationException();}

    public TaskContinuationRelay(@NonNull Executor executor, @NonNull SuccessContinuation<TResult, TContinuationResult> continuation, @NonNull CompletableTask<TContinuationResult> completionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.completionSource = completionSource;
    }
}
