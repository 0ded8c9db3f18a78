package unnamed;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

/** The persons of one answer, one by one. */
public final class PresetGoMapper<T> implements Function<List<T>, Iterable<T>> {
    public static final PresetGoMapper INSTANCE = new PresetGoMapper();

    @Override
    public Iterable<T> apply(List<T> list) {
        return list;
    }
}
