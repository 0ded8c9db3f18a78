/*
 * Maps an object to its name field as it is; a null name stays null, since nothing replaces it.
 */
package unnamed;

import com.annimon.stream.function.Function;
import com.pelrafen.an3.model.intellect.Entity;

/** An object as its name. */
public final class EntityNameMapper implements Function<Entity, String> {
    public static final EntityNameMapper INSTANCE = new EntityNameMapper();

    @Override
    public String apply(Entity entity) {
        return entity.name;
    }
}
