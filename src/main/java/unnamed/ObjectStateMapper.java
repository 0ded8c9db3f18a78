package unnamed;

import com.pelrafen.an3.model.intellect.Entity;

import io.reactivex.rxjava3.functions.Function;

/**
 * The state of one object as its state id, the same value status() maps each object to.
 */
public final class ObjectStateMapper implements Function<Entity.State, String> {
    public static final ObjectStateMapper INSTANCE = new ObjectStateMapper();

    @Override
    public String apply(Entity.State state) {
        // Returns only the id, so states with equal ids look the same downstream.
        return state.id;
    }
}
