/*
 * Singleton RxJava consumer that logs the received Throwable at error level through Timber with
 * the fixed message "logout failed".
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import timber.log.Timber;

public final class LogoutErrorHandler implements Consumer {
    public static final LogoutErrorHandler INSTANCE = new LogoutErrorHandler();

    @Override
    public final void accept(Object error) {
        Throwable throwable = (Throwable) error;
        Timber.e(throwable, "logout failed");
    }
}
