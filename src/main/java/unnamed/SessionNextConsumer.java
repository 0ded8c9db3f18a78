package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * b: ignores the keep-alive answers; only their failure matters.
 */
public final class SessionNextConsumer implements Consumer {
    public static final SessionNextConsumer b = new SessionNextConsumer();

    @Override
    public void accept(Object answer) {
    }
}
