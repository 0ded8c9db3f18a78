package unnamed;

import io.reactivex.rxjava3.disposables.Disposable;

/** The placeholder for Disposable fields before their first subscription. */
public final class DisposableFactory {
    private DisposableFactory() {
    }

    /** An already disposed Disposable. */
    public static Disposable empty() {
        // Being already disposed, it can be disposed again before any subscription without effect.
        return Disposable.disposed();
    }
}
