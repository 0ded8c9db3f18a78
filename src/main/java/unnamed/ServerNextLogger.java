package unnamed;

import com.pelrafen.an3.api.cloud.AxxonCloudClient;

import io.reactivex.rxjava3.functions.Consumer;

import timber.log.Timber;

/**
 * LOG_SERVER: logs each cloud server made from a domain;
 * log: logs each Wear node a sync is sent to;
 * errorConsumer: logs a failed import of servers.
 */
public final class ServerNextLogger implements Consumer<Object> {
    public static final ServerNextLogger LOG_SERVER = new ServerNextLogger(0);
    public static final ServerNextLogger log = new ServerNextLogger(1);
    public static final ServerNextLogger errorConsumer = new ServerNextLogger(2);
    public final int kind;

    public ServerNextLogger(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object input) {
        switch (kind) {
            case 0:
                // Goes to the cloud client's logger, not Timber.
                AxxonCloudClient.logger.info("cloud server: " + input);
                break;
            case 1:
                Timber.i("wear node: %s", input);
                break;
            default:
                // Every kind but 0 and 1 logs as an error and casts the input to Throwable, so
                // only errors may reach it.
                Timber.e((Throwable) input, "import failed");
        }
    }
}
