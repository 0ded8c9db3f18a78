package unnamed;

import com.pelrafen.an3.model.axxonnext.cloud.DomainEntry;
import io.reactivex.rxjava3.functions.Predicate;

/**
 * IS_ONLINE_SERVER: a domain whose status reads \"online\", as Server.createCloud counts it.
 */
public final class OnlineDomainFilter implements Predicate<DomainEntry.Domain> {
    public static final OnlineDomainFilter IS_ONLINE_SERVER = new OnlineDomainFilter();

    @Override
    public boolean test(DomainEntry.Domain domain) {
        // Case is ignored, and a null status is simply not online rather than an error.
        return "online".equalsIgnoreCase(domain.getStatus());
    }
}
