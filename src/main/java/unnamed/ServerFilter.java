package unnamed;

import com.pelrafen.an3.model.Server;
import io.reactivex.rxjava3.functions.Predicate;

/**
 * FILTER: keeps the cloud servers whose public url could be read.
 */
public final class ServerFilter implements Predicate<Server> {
    public static final ServerFilter FILTER = new ServerFilter();

    @Override
    public boolean test(Server server) {
        // Only a null url is dropped; an empty one passes.
        return server.getUrl() != null;
    }
}
