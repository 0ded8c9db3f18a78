/*
 * Bare ApiMethod bound to a GoogleApiClient that adds no behaviour of its own.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;

public final class ClientRequest extends ApiMethod {
    public ClientRequest(GoogleApiClient googleApiClient) {super(googleApiClient);}
}
