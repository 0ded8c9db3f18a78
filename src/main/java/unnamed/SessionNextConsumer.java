package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * IGNORE: ignores the keep-alive answers; only their failure matters.
 */
public final class SessionNextConsumer implements Consumer {
    public static final SessionNextConsumer IGNORE = new SessionNextConsumer();

    @Override
    public void accept(Object answer) {
    }
}
