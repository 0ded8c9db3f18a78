package unnamed;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Function;

/**
 * Completes when the embedded storage state read back is the state that was sent, else fails.
 */
public final class StorageStateUpdater implements Function<Boolean, Completable> {
    public final boolean state;

    public StorageStateUpdater(boolean state) {
        this.state = state;
    }

    @Override
    public Completable apply(Boolean stored) {
        return stored == state
                ? Completable.complete()
                : Completable.error(new IllegalStateException("embedded storage state not changed"));
    }
}
