package unnamed;

import com.pelrafen.an3.model.Server;
import io.reactivex.rxjava3.functions.Function;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Kind 1: the cloud servers in order of their names.
 */
public final class ServersMapper implements Function<List<Server>, List<Server>> {
    public final Object owner;
    public final int kind;

    public ServersMapper(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public List<Server> apply(List<Server> servers) {
        // Sorts a copy, so the caller's list stays unchanged; names must be non-null or the
        // comparison throws.
        final List<Server> sorted = new ArrayList<>(servers);
        Collections.sort(sorted, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return sorted;
    }
}
