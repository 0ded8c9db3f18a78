package unnamed;

import com.pelrafen.an3.model.AlarmEvent;
import com.pelrafen.an3.model.Camera;

import io.reactivex.rxjava3.functions.Predicate;

/**
 * Keeps the camera the alarm event is about, matched by the event's entityId.
 */
public final class EventFilter implements Predicate<Camera> {
    public final AlarmEvent event;

    public EventFilter(AlarmEvent event) {
        this.event = event;
    }

    @Override
    public final boolean test(Camera camera) {
        return camera.id.equals(this.event.entityId);
    }
}
