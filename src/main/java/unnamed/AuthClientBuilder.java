/*
 * Builds the client for an identity API: buildClient casts the options object to zbl and passes
 * it, with the context, looper, client settings and both connection listeners, to a new zbav.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.identity.zbl;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth_api.zbav;

public final class AuthClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object obj, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener) {
        // The options object must be a zbl; any other type fails here with a ClassCastException.
        return new zbav(context, looper, (zbl) obj, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }
}
