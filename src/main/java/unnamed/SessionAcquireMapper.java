package unnamed;

import com.pelrafen.an3.model.axxonnext.SessionAcquireResponse;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

/**
 * d: the session id of an acquired telemetry session. TO_OBSERVABLE: a single answer as a stream
 * of its one value, so it can be flattened further.
 */
public final class SessionAcquireMapper implements Function {
    public static final SessionAcquireMapper d = new SessionAcquireMapper(0);
    public static final SessionAcquireMapper TO_OBSERVABLE = new SessionAcquireMapper(1);
    public final int kind;

    public SessionAcquireMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        if (kind == 0) {
            return ((SessionAcquireResponse) input).sessionId;
        }
        return Observable.just(input);
    }
}
