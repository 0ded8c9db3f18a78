/*
 * Matches a layout whose id equals the stored id; every kind treats the value as a Layout, so a
 * value of another type throws a ClassCastException.
 */
package unnamed;

import com.annimon.stream.function.Predicate;
import com.pelrafen.an3.model.Layout;

/** Kind 1: the layout with the given id. */
public final class IdMatchPredicate implements Predicate<Object> {
    public final String id;
    public final int kind;

    public IdMatchPredicate(String id, int kind) {
        this.id = id;
        this.kind = kind;
    }

    @Override
    public boolean test(Object value) {
        return id.equals(((Layout) value).getId());
    }
}
