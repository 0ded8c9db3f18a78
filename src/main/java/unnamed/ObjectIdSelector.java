package unnamed;

import com.pelrafen.an3.model.intellect.Entity;

import io.reactivex.rxjava3.functions.Function;

/**
 * The key of an object in the status map: its id.
 */
public final class ObjectIdSelector implements Function<Entity, String> {
    public static final ObjectIdSelector INSTANCE = new ObjectIdSelector();

    @Override
    public String apply(Entity entity) {
        // Objects with the same id collide on one key in the status map.
        return entity.id;
    }
}
