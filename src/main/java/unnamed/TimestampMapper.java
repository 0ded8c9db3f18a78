package unnamed;

import com.pelrafen.an3.model.axxonnext.AxxonNextDateTime;

import io.reactivex.rxjava3.functions.Function;

/**
 * b: an AxxonNext time as UTC milliseconds.
 */
public final class TimestampMapper implements Function {
    public static final TimestampMapper b = new TimestampMapper(0);
    public final int kind;

    public TimestampMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object time) {
        return ((AxxonNextDateTime) time).getDateUtc();
    }
}
