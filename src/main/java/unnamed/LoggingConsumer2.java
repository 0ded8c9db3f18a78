/*
 * An RxJava Consumer of Throwables whose behaviour is chosen by mode: NOOP (0) swallows the error,
 * while LOGGING, or any other mode, logs it through Timber.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import timber.log.Timber;

public final class LoggingConsumer2 implements Consumer {
    public static final LoggingConsumer2 NOOP = new LoggingConsumer2(0);
    public static final LoggingConsumer2 LOGGING = new LoggingConsumer2(1);
    // 0: ignore the error, otherwise log it
    public final int mode;

    public LoggingConsumer2(int mode) {
        this.mode = mode;
    }

    @Override
    public final void accept(Object o) {
        switch (mode) {
            case 0:
                {
                    Throwable throwable = (Throwable) o;
                    // noop
                    return;
                }
            default:
                {
                    Throwable throwable = (Throwable) o;
                    // The throwable supplies the stack trace, and the two %s placeholders take the
                    // thread name and the message; on thread "main" with message "boom" the line
                    // reads "decode showError main: boom".
                    Timber.e(
                            throwable,
                            "decode showError %s: %s",
                            Thread.currentThread().getName(),
                            throwable.getMessage()
                    );
                    return;
                }
        }
    }
}
