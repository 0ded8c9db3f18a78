package unnamed;

import com.annimon.stream.function.Function;

/** Moves a timestamp counted from another epoch (the offset, in ms) to the Unix epoch. */
public final class TimestampMapper2 implements Function<Long, Long> {
    private final long offset;

    public TimestampMapper2(long offset) {
        this.offset = offset;
    }

    @Override
    public Long apply(Long value) {
        return value - offset;
    }
}
