package unnamed;

import com.annimon.stream.function.Predicate;
import com.pelrafen.an3.model.intellect.Entity;

/** The object with the given id, whose name is asked. */
public final class OnSearchCloseListener implements Predicate<Entity> {
    public final String id;

    public OnSearchCloseListener(String id) {
        this.id = id;
    }

    @Override
    public boolean test(Entity entity) {
        // A null entity id never matches; id itself must be non-null.
        return id.equals(entity.id);
    }
}
