/*
 * Maps an object to its id field, for collecting or comparing ids in Stream chains.
 */
package unnamed;

import com.annimon.stream.function.Function;
import com.pelrafen.an3.model.intellect.Entity;

/** An object as its id. */
public final class EntityIdMapper implements Function<Entity, String> {
    public static final EntityIdMapper INSTANCE = new EntityIdMapper();

    @Override
    public String apply(Entity entity) {
        return entity.id;
    }
}
