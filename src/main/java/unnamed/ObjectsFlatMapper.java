/*
 * Flattens a list of entities into an Observable that emits each in list order and then completes;
 * an empty list completes at once.
 */
package unnamed;

import com.pelrafen.an3.model.intellect.Entity;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;

/**
 * The objects of an Intellect configuration, one by one.
 */
public final class ObjectsFlatMapper implements Function<List<Entity>, Observable<Entity>> {
    /**
     * Holds no state, so one instance can be shared.
     */
    public static final ObjectsFlatMapper INSTANCE = new ObjectsFlatMapper();

    @Override
    public Observable<Entity> apply(List<Entity> objects) {
        return Observable.fromIterable(objects);
    }
}
