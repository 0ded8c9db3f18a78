/*
 * Maps by kind: kind 0 returns the domain list of a domains answer, and kind 1 returns its list of
 * objects unchanged, typed as an Iterable for flattening.
 */
package unnamed;

import com.pelrafen.an3.model.axxonnext.cloud.DomainEntry;
import com.pelrafen.an3.model.axxonnext.cloud.DomainsResponse;
import com.pelrafen.an3.model.intellect.Entity;
import io.reactivex.rxjava3.functions.Function;
import java.util.List;

/**
 * TO_DOMAINS: the domains of a domains page.
 */
public final class DomainEntriesMapper<T, R> implements Function<T, R> {
    public static final DomainEntriesMapper<DomainsResponse, List<DomainEntry.Domain>> TO_DOMAINS = new DomainEntriesMapper<>(0);
    /** INSTANCE: the loaded objects, one by one. */
    public static final DomainEntriesMapper<List<Entity>, Iterable<Entity>> INSTANCE = new DomainEntriesMapper<>(1);
    public final int kind;

    public DomainEntriesMapper(int kind) {
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public R apply(T value) {
        // Only kind 1 skips the cast to a domains answer; every other kind, not just 0, takes the
        // line below.
        if (kind == 1) return (R) value;
        return (R) ((DomainsResponse) value).getDomains();
    }
}
