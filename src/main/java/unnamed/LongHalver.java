/*
 * Maps a Long to half its value as a Float; e.g. 5 gives 2.5, and large inputs are subject to
 * float rounding.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Function;

public final class LongHalver implements Function<Long, Float> {
    // The argument is not used.
    public LongHalver(float f) {}

    @Override
    public final Float apply(Long o) {
        long timestamp = o.longValue();
        float factor = 2.0F;
        return timestamp / factor;
    }
}
