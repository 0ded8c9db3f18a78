/*
 * One predicate type that works as both an RxJava and an Annimon stream filter. Its test is picked
 * by kind: STATISTIC (0) keeps Statistic objects whose validate() is true, and CAMERA, or any
 * other kind, keeps Entity objects whose type equals "CAM".
 */
package unnamed;

import com.pelrafen.an3.model.axxonnext.Statistic;
import com.pelrafen.an3.model.intellect.Entity;

import io.reactivex.rxjava3.functions.Predicate;

public final class FilterPredicate4 implements Predicate, com.annimon.stream.function.Predicate {
    public static final FilterPredicate4 STATISTIC = new FilterPredicate4(0);
    public static final FilterPredicate4 CAMERA = new FilterPredicate4(1);
    // 0: valid statistic, otherwise camera entity
    public final int kind;

    public FilterPredicate4(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object it) {
        // The argument is cast without a check, so an element of the wrong type for this kind
        // throws ClassCastException.
        switch (kind) {
            case 0:
                return ((Statistic) it).validate();
            default:
                return ((Entity) it).type.equals("CAM");
        }
    }
}
