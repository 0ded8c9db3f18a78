package unnamed;

import com.pelrafen.an3.api.cloud.AxxonCloudClient;
import io.reactivex.rxjava3.functions.Consumer;
import timber.log.Timber;

/**
 * Kind 0: logs that a token refresh starts (the refresh token itself is not logged);
 * kind 1: logs that the data named value reached a Wear node.
 */
public final class TokenSubscribeLogger implements Consumer<Object> {
    public final String value;
    public final int kind;

    public TokenSubscribeLogger(String value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void accept(Object item) {
        if (kind == 1) {
            Timber.i("wear data sent: %s", value);
            return;
        }
        AxxonCloudClient.logger.info("refreshing cloud tokens");
    }
}
