/*
 * Matches an object whose id equals the stored id; a null stored id throws, while a null object id
 * just fails the match.
 */
package unnamed;

import com.annimon.stream.function.Predicate;
import com.pelrafen.an3.model.intellect.Entity;

/** The object with the given id. */
public final class EntityIdPredicate implements Predicate<Entity> {
    public final String id;

    public EntityIdPredicate(String id) {
        this.id = id;
    }

    @Override
    public boolean test(Entity entity) {
        return id.equals(entity.id);
    }
}
