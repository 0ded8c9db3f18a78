/*
 * Adapts a fixed Iterable to a java.util.function.Supplier, returning the same stored instance
 * from every get call.
 */
package unnamed;

import java.util.function.Supplier;

public final class IterableSupplier implements Supplier {
    public final Iterable iterable;

    public IterableSupplier(Iterable iterable) {
        this.iterable = iterable;
    }

    @Override
    public final Object get() {
        return iterable;
    }
}
