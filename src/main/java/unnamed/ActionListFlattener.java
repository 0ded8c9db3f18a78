package unnamed;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;

/** A list answer as a stream of its items. */
public final class ActionListFlattener<T> implements Function<List<T>, Observable<T>> {
    public static final ActionListFlattener INSTANCE = new ActionListFlattener();

    /**
     * Each element of the list becomes one emission, in list order; an empty list completes at
     * once.
     */
    @Override
    public Observable<T> apply(List<T> list) {
        return Observable.fromIterable(list);
    }
}
