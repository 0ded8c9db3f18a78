/*
 * RxJava consumer whose behaviour depends on kind. Kind 0 logs a Throwable as an error through
 * Timber, and any other kind logs a Long timestamp at info level.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import timber.log.Timber;

public final class LoggingConsumer implements Consumer {
    public static final LoggingConsumer SHOW_ERROR = new LoggingConsumer(0);
    public static final LoggingConsumer LOG_TIMESTAMP = new LoggingConsumer(1);
    public final int kind;

    public LoggingConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object o) {
        // The argument must match the kind's type, or the cast throws ClassCastException.
        switch (kind) {
            case 0: {
                Throwable throwable = (Throwable) o;
                Timber.e(throwable, "showError in freeze detector");
                return;
            }
            default: {
                Long timestamp = (Long) o;
                Timber.i("feix timestamp " + timestamp);
                return;
            }
        }
    }
}
