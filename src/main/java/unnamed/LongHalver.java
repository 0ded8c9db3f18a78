package unnamed;

import io.reactivex.rxjava3.functions.Function;

/**
 * Maps a Long to half its value, returned as a Float.
 */
public final class LongHalver implements Function {
    // The argument is not used.
    public LongHalver(float f) {}

    @Override
    public final Object apply(Object o) {
        long timestamp = ((Long) o).longValue();
        float factor = 2.0F;
        // Float division, so large values lose precision. For example, 5 gives 2.5.
        return timestamp / factor;
    }
}
