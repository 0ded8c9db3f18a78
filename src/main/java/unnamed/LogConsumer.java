/*
 * Logs values from RxJava streams through Timber, with one shared instance for each kind code.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

import timber.log.Timber;

public final class LogConsumer implements Consumer {

    public static final LogConsumer CAMERA_ID_FIXED = new LogConsumer(0);
    public static final LogConsumer PUSH_ERROR = new LogConsumer(1);

    public final int kind;

    public LogConsumer(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 0 writes a warning with the value appended as the fixed camera id. Any other kind casts
     * the value to Throwable and logs it at error level with a fixed message.
     */
    @Override
    public final void accept(Object object) {
        switch (kind) {
            case 0:
                Timber.w("cameraId fixed to " + ((String) object));
                break;
            default:
                String msg = "error on registerToReceivePushes";
                Throwable t = (Throwable) object;
                Timber.e(t, msg);
        }
    }
}
