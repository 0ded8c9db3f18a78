/*
 * One Consumer type backs five shared callbacks chosen by kind: kind 0 accepts a Map and does
 * nothing with it, and the rest log a Throwable through Timber at error level with a message
 * naming where it came from.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Map;

import timber.log.Timber;

public final class ErrorLogger implements Consumer {
    public static final ErrorLogger ignoreMap = new ErrorLogger(0);
    public static final ErrorLogger logCancelError = new ErrorLogger(1);
    public static final ErrorLogger logVlcError = new ErrorLogger(2);
    public static final ErrorLogger logUnhandledError = new ErrorLogger(3);
    public static final ErrorLogger logIntervalError = new ErrorLogger(4);
    public final int kind;

    public ErrorLogger(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object input) {
        // Any kind above 3, including 4, falls to the default branch and is treated as an
        // interval-loading error; inputs are cast by kind, so a mismatched type throws
        // ClassCastException.
        switch (kind) {
            // The map is ignored.
            case 0:
                Map it = (Map) input;
                break;

            case 1:
                Throwable cancelError = (Throwable) input;
                Timber.e("cancel alert error");
                break;

            // Only the error is logged.
            case 2:
                Throwable vlcError = (Throwable) input;
                Timber.e(vlcError, "error get vlcVideoView media info");
                break;

            case 3:
                Throwable t = (Throwable) input;
                Timber.e(t, "UNHANDLED EXCEPTION IN RX_EVENT_BUS!");
                break;

            default:
                Throwable intervalError = (Throwable) input;
                Timber.e(intervalError, "error load next interval");
                break;
        }


    }
}
