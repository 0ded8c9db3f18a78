package unnamed;

import com.pelrafen.an3.model.axxonnext.cloud.DomainEntry;
import com.pelrafen.an3.model.axxonnext.cloud.DomainsResponse;
import io.reactivex.rxjava3.functions.Function;
import java.util.List;

/**
 * TO_DOMAINS: the domains of a domains page.
 */
public final class DomainEntriesMapper implements Function<DomainsResponse, List<DomainEntry.Domain>> {
    public static final DomainEntriesMapper TO_DOMAINS = new DomainEntriesMapper();

    @Override
    public List<DomainEntry.Domain> apply(DomainsResponse response) {
        return response.getDomains();
    }
}
