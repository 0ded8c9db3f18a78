/*
 * Plugs into the Google Play services client factory as an Api.AbstractClientBuilder, returning a
 * new zbw whenever the framework asks this builder for a client.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.identity.zbc;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth_api.zbw;

public final class WalletClientBuilder
        extends Api.AbstractClientBuilder {

    /**
     * Casts the options to zbc, so options of any other type throw ClassCastException. The zbw
     * constructor takes the options before clientSettings, the reverse of the order in this
     * method's parameters.
     */
    @Override
    public final Api.Client buildClient(Context context,
                                  Looper looper,
                                  ClientSettings clientSettings,
                                  Object options,
                                  ConnectionCallbacks callbacks,
                                  OnConnectionFailedListener onFailedListener) {

        zbc walletOptions = (zbc) options;
        return new zbw(context, looper, walletOptions, clientSettings, callbacks, onFailedListener);
    }
}
