package unnamed;

import com.pelrafen.an3.api.cloud.AxxonCloudClient;
import com.pelrafen.an3.model.axxonnext.cloud.DomainEntry;
import io.reactivex.rxjava3.functions.Consumer;
import java.util.List;

/**
 * LOG_DOMAINS: logs how many domains the cloud listed.
 */
public final class DomainsNextLogger implements Consumer<List<DomainEntry.Domain>> {
    public static final DomainsNextLogger LOG_DOMAINS = new DomainsNextLogger();

    @Override
    public void accept(List<DomainEntry.Domain> domains) {
        AxxonCloudClient.logger.info("cloud domains: " + domains.size());
    }
}
