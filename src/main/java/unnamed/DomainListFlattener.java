/*
 * Turns a list of cloud domains into an Observable that emits one cloud Server per domain, in list
 * order, then completes; an empty list completes at once.
 */
package unnamed;

import com.pelrafen.an3.model.axxonnext.cloud.DomainEntry;
import com.pelrafen.an3.model.Server;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import java.util.List;

/**
 * TO_SERVERS: each cloud domain as a cloud server.
 */
public final class DomainListFlattener implements Function<List<DomainEntry.Domain>, Observable<Server>> {
    public static final DomainListFlattener TO_SERVERS = new DomainListFlattener();

    @Override
    public Observable<Server> apply(List<DomainEntry.Domain> domains) {
        return Observable.fromIterable(domains).map(Server::createCloud);
    }
}
