/*
 * Emits each domain of a list in order as its own item, then completes, so a flatMap turns one
 * domains list into a stream of single domains.
 */
package unnamed;

import com.pelrafen.an3.model.axxonnext.cloud.DomainEntry;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import java.util.List;

/**
 * TO_OBSERVABLE: a list of cloud domains, one by one.
 */
public final class DomainsFlatMapper implements Function<List<DomainEntry.Domain>, Observable<DomainEntry.Domain>> {
    public static final DomainsFlatMapper TO_OBSERVABLE = new DomainsFlatMapper();

    @Override
    public Observable<DomainEntry.Domain> apply(List<DomainEntry.Domain> domains) {
        return Observable.fromIterable(domains);
    }
}
