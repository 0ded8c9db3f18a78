/*
 * Consumer with two behaviours picked by kind. Kind 0 logs a received String at info level through
 * AxxonNextConfiguration.logger, with a fixed prefix. Any other kind takes a Throwable and does
 * nothing with it.
 */
package unnamed;

import com.pelrafen.an3.api.axxonnext.AxxonNextConfiguration;

import io.reactivex.rxjava3.functions.Consumer;

public final class ReceivedMessageLogger implements Consumer {
    public static final ReceivedMessageLogger LOG_RECEIVED = new ReceivedMessageLogger(0);
    public static final ReceivedMessageLogger IGNORE_ERRORS = new ReceivedMessageLogger(1);
    public final int kind;

    public ReceivedMessageLogger(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0: {
                // A non-String argument throws ClassCastException here; the default branch casts
                // to Throwable the same way.
                String message = (String) o;
                AxxonNextConfiguration.logger.info("feix RECEIVED " + message);
                return;
            }
            default: {
                // Errors are ignored.
                Throwable throwable = (Throwable) o;
                return;
            }
        }
    }
}
