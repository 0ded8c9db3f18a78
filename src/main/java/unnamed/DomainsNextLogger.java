package unnamed;

import com.pelrafen.an3.api.cloud.AxxonCloudClient;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

import timber.log.Timber;

/**
 * LOG_DOMAINS: logs how many domains the cloud listed;
 * ON_DOWNLOAD_ERROR: logs a failed download of a video stream.
 */
public final class DomainsNextLogger implements Consumer<Object> {
    public static final DomainsNextLogger LOG_DOMAINS = new DomainsNextLogger(0);
    public static final DomainsNextLogger ON_DOWNLOAD_ERROR = new DomainsNextLogger(1);
    public final int kind;

    public DomainsNextLogger(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object input) {
        // Kind 0 reads the input as a list and logs only its size; any other kind reads it as a
        // Throwable. A mismatched input fails with ClassCastException.
        if (kind == 0) {
            AxxonCloudClient.logger.info("cloud domains: " + ((List<?>) input).size());
        } else {
            Timber.e((Throwable) input, "stream download failed");
        }
    }
}
