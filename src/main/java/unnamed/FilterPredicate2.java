/*
 * Holds two RxJava predicates chosen by kind. Kind 0 keeps Entity items whose type equals "CAM" in
 * any case, and any other kind keeps IntellectAction items whose id does not start with "MUX".
 */
package unnamed;

import com.pelrafen.an3.model.intellect.Entity;
import com.pelrafen.an3.model.intellect.IntellectAction;

import io.reactivex.rxjava3.functions.Predicate;

public final class FilterPredicate2 implements Predicate {
    public static final FilterPredicate2 CAMERA_FILTER = new FilterPredicate2(0);
    public static final FilterPredicate2 NON_MUX_ACTIONS = new FilterPredicate2(1);
    public final int kind;

    public FilterPredicate2(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object o) {
        // Each instance may only be tested with its branch's element type, or the cast throws
        // ClassCastException.
        switch (kind) {
            case 0: {
                Entity entity = (Entity) o;
                return entity.type.equalsIgnoreCase("CAM");
            }
            default: {
                IntellectAction action = (IntellectAction) o;
                return !action.id.startsWith("MUX");
            }
        }
    }
}
