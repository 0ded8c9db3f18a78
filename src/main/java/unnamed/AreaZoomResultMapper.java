package unnamed;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

/** The events of one answer, one by one. */
public final class AreaZoomResultMapper<T> implements Function<List<T>, Iterable<T>> {
    public static final AreaZoomResultMapper INSTANCE = new AreaZoomResultMapper();

    @Override
    public Iterable<T> apply(List<T> list) {
        // Returned as is, with no copy, so later changes to the list show through.
        return list;
    }
}
