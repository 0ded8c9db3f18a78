package unnamed;

import io.reactivex.rxjava3.functions.Function;

/** Kind 1: once the configuration is loaded, the connection yields the client itself. */
public final class ClientResultMapper implements Function {
    public final Object target;
    public final int kind;

    public ClientResultMapper(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object apply(Object loaded) {
        // The loaded value is discarded; the stream continues with the target given at
        // construction.
        return target;
    }
}
