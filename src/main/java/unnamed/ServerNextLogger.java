package unnamed;

import com.pelrafen.an3.api.cloud.AxxonCloudClient;
import com.pelrafen.an3.model.Server;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * LOG_SERVER: logs each cloud server made from a domain.
 */
public final class ServerNextLogger implements Consumer<Server> {
    public static final ServerNextLogger LOG_SERVER = new ServerNextLogger();

    @Override
    public void accept(Server server) {
        AxxonCloudClient.logger.info("cloud server: " + server);
    }
}
