package unnamed;

import io.reactivex.rxjava3.functions.Predicate;

import java.util.List;

/** A cached configuration is used only when it holds objects. */
public final class CachedEntitiesFilter implements Predicate<List<?>> {
    public static final CachedEntitiesFilter INSTANCE = new CachedEntitiesFilter();

    @Override
    public boolean test(List<?> list) {
        // A null list and an empty list are rejected alike; only a list with objects passes.
        return list != null && !list.isEmpty();
    }
}
