package unnamed;

import com.pelrafen.an3.model.axxonnext.cloud.DomainAddTokenResponse;
import io.reactivex.rxjava3.functions.Function;

/**
 * TO_TOKEN: the token of a domain-add answer; a missing token reads as empty.
 */
public final class DomainAddTokenMapper implements Function<DomainAddTokenResponse, String> {
    public static final DomainAddTokenMapper TO_TOKEN = new DomainAddTokenMapper();

    @Override
    public String apply(DomainAddTokenResponse response) {
        // A null token becomes "", so the stream never carries a null value, which RxJava rejects.
        return response.getToken() == null ? "" : response.getToken();
    }
}
