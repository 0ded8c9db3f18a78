package unnamed;

import com.google.android.gms.wearable.Node;

import io.reactivex.rxjava3.functions.Function;

/**
 * INSTANCE: hands a list on as the Iterable that flatMapIterable walks;
 * map: a connected Wear node to its id, the address messages are sent to.
 */
@SuppressWarnings("unchecked")
public final class PresetGoMapper<T, R> implements Function<T, R> {
    @SuppressWarnings("rawtypes")
    public static final PresetGoMapper INSTANCE = new PresetGoMapper<>(0);
    public static final PresetGoMapper<Node, String> map = new PresetGoMapper<>(1);
    public final int kind;

    public PresetGoMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public R apply(T input) {
        if (kind == 1) {
            return (R) ((Node) input).getId();
        }
        // Kind 0 returns the input unchanged, cast to R with no check, so a wrong R fails only
        // where it is used.
        return (R) input;
    }
}
