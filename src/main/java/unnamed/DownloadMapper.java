package unnamed;

import io.reactivex.rxjava3.functions.Function;

/** Kind 2: the configuration's objects are in place, so loading succeeded. */
public final class DownloadMapper implements Function {
    public final Object target;
    public final int kind;

    public DownloadMapper(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object apply(Object objects) {
        // The objects are ignored; reaching this point means loading succeeded, so the result is
        // always true.
        return true;
    }
}
