package unnamed;

import com.annimon.stream.function.Predicate;
import com.pelrafen.an3.model.intellect.Entity;

/** An object with an id can be asked for its sound. */
public final class MicrophonePredicate implements Predicate<Entity> {
    public static final MicrophonePredicate INSTANCE = new MicrophonePredicate();

    @Override
    public boolean test(Entity entity) {
        // Both null and empty ids are rejected, so neither is ever asked for sound.
        return entity.id != null && !entity.id.isEmpty();
    }
}
