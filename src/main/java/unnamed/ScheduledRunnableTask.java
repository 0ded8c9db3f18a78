/*
 * Runs an action repeatedly on an ExecutorService as a Disposable. Each call runs the action once
 * and then submits itself again, so runs follow one another back to back. The future of the first
 * submission goes into firstFuture through setFuture, and each resubmission's future goes into
 * secondFuture. dispose stores DISPOSED in both slots and cancels whatever future was there, so a
 * later setFuture or resubmission sees DISPOSED and cancels its new future instead.
 */
package unnamed;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

public final class ScheduledRunnableTask implements Callable, Disposable {

  /**
   * Marker stored in both future slots after dispose; it is compared by identity.
   */
  public static final FutureTask<Void> DISPOSED = new FutureTask<>(Functions.EMPTY_RUNNABLE, null);
  public final Runnable action;
  public final AtomicReference<Future<?>> firstFuture;
  public final AtomicReference<Future<?>> secondFuture;
  public final ExecutorService executor;
  /**
   * Thread currently running the action, or null. cancel interrupts only when called from a
   * different thread, so a dispose made from inside the action does not interrupt its own thread.
   */
  public Thread runner;

  public ScheduledRunnableTask(Runnable action, ExecutorService executor) {
    this.action = action;
    this.firstFuture = new AtomicReference<>();
    this.secondFuture = new AtomicReference<>();
    this.executor = executor;
  }

  public void setFuture(Future<?> future) {
    Future<?> f;
    // Retries the compare-and-set until the future is stored or DISPOSED is seen, so a dispose
    // racing with this call still cancels the future.
    do {
      f = firstFuture.get();

      if (f == DISPOSED) {
        future.cancel(runner != Thread.currentThread());
        return;
      }
    } while (!firstFuture.compareAndSet(f, future));
  }

  @Override
  public Object call() throws Exception {
    runner = Thread.currentThread();
    try {
      action.run();

      runner = null;

      Future<?> f = executor.submit(this);

      for (; ; ) {
        Future current = secondFuture.get();
        if (current == DISPOSED) {
          f.cancel(runner != Thread.currentThread());
          break;
        }

        if (secondFuture.compareAndSet(current, f)) {
          break;
        }
      }

      return null;
    } catch (Throwable ex) {
      // An exception from the action ends the cycle: nothing is resubmitted, the error goes to
      // RxJavaPlugins, and it is rethrown into the Future.
      runner = null;
      RxJavaPlugins.onError(ex);
      throw ex;
    }
  }

  @Override
  public void dispose() {
    Future current = firstFuture.getAndSet(DISPOSED);
    if (current != null && current != DISPOSED) {
      current.cancel(runner != Thread.currentThread());
    }
    current = secondFuture.getAndSet(DISPOSED);
    if (current != null && current != DISPOSED) {
      current.cancel(runner != Thread.currentThread());
    }
  }

  @Override
  public boolean isDisposed() {
    // Checks firstFuture only, which dispose always sets.
    return firstFuture.get() == DISPOSED;
  }
}
