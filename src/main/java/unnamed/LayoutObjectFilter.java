package unnamed;

import com.annimon.stream.function.Predicate;
import com.pelrafen.an3.model.intellect.Entity;

/** Cameras are the objects a monitor can show. */
public final class LayoutObjectFilter implements Predicate<Entity> {
    public static final LayoutObjectFilter INSTANCE = new LayoutObjectFilter();

    @Override
    public boolean test(Entity entity) {
        // Called on the constant, so an entity whose type is null is rejected.
        return Entity.TYPE_CAM.equals(entity.type);
    }
}
