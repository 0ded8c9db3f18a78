package unnamed;

import com.pelrafen.an3.api.cloud.AxxonCloudClient;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Kind 0: logs that a token refresh starts (the refresh token itself is not logged).
 */
public final class TokenSubscribeLogger implements Consumer<Disposable> {
    public final String value;
    public final int kind;

    public TokenSubscribeLogger(String value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void accept(Disposable disposable) {
        AxxonCloudClient.logger.info("refreshing cloud tokens");
    }
}
