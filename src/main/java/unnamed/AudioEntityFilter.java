package unnamed;

import com.annimon.stream.function.Predicate;
import com.pelrafen.an3.model.intellect.Entity;

/** Audio lines are the objects a camera's sound comes from. */
public final class AudioEntityFilter implements Predicate<Entity> {
    public static final AudioEntityFilter INSTANCE = new AudioEntityFilter();

    @Override
    public boolean test(Entity entity) {
        // Constant first, so an entity with a null type is dropped rather than throwing.
        return Entity.TYPE_OLXA_LINE.equals(entity.type);
    }
}
