package unnamed;

import io.reactivex.rxjava3.functions.Predicate;

/**
 * INSTANCE: lets recording go on only when the microphone permission was granted.
 */
public final class RecordPermissionFilter implements Predicate<Boolean> {
    public static final RecordPermissionFilter INSTANCE = new RecordPermissionFilter();

    @Override
    public boolean test(Boolean granted) {
        // Unboxed directly, so a null item would throw NullPointerException.
        return granted;
    }
}
