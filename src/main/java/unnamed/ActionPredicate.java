package unnamed;

import com.pelrafen.an3.model.intellect.IntellectAction;

import io.reactivex.rxjava3.functions.Predicate;

/** Keeps the actions the server does not mark hidden. */
public final class ActionPredicate implements Predicate<IntellectAction> {
    public static final ActionPredicate INSTANCE = new ActionPredicate();

    @Override
    public boolean test(IntellectAction action) {
        // A null hidden flag counts as visible; only an explicit true drops the action.
        return !Boolean.TRUE.equals(action.hidden);
    }
}
