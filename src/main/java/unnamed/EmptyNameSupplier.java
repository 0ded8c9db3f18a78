package unnamed;

import com.annimon.stream.function.Supplier;

/** The name of an object that is not found. */
public final class EmptyNameSupplier implements Supplier<String> {
    public static final EmptyNameSupplier INSTANCE = new EmptyNameSupplier();

    @Override
    public String get() {
        // An empty name rather than null, so callers can use the result directly.
        return "";
    }
}
