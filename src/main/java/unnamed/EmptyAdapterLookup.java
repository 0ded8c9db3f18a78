/*
 * An AdapterLookup that supports no class: supports always answers false, and resolveAdapter
 * throws IllegalStateException if it is reached anyway.
 */
package unnamed;

public final class EmptyAdapterLookup implements AdapterLookup {
    @Override
    public final Adapter resolveAdapter(Class<?> cls) {
        throw new IllegalStateException("This should never be called.");
    }

    @Override
    public final boolean supports(Class<?> cls) {
        return false;
    }
}
