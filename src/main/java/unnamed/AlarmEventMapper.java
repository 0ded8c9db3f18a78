/*
 * Builds an AlarmEvent from each Intellect event in the stream, copying its time, id and texts,
 * and naming its object through the configuration of the IntellectClient held in target.
 */
package unnamed;

import com.pelrafen.an3.api.intellect.IntellectClient;
import com.pelrafen.an3.model.AlarmEvent;
import com.pelrafen.an3.model.intellect.IntellectEvent;

import io.reactivex.rxjava3.functions.Function;

/** Kind 1: an Intellect event as an alarm event of its object, named as the client's configuration names it. */
public final class AlarmEventMapper implements Function {
    public final Object target;
    public final int kind;

    public AlarmEventMapper(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        IntellectEvent event = (IntellectEvent) value;
        AlarmEvent alarm = new AlarmEvent();
        alarm.dateUtc = event.time();
        // The event's object id fills both entityId and sourceId, so the alarm's source is the
        // object itself.
        alarm.entityId = event.objectId;
        alarm.sourceId = event.objectId;
        // The name is looked up at mapping time, so it reflects the client's configuration as
        // loaded then.
        alarm.entityName = ((IntellectClient) target).configuration().getNameById(event.objectId);
        alarm.type = event.id;
        alarm.title = event.description;
        alarm.description = event.addInfo;
        return alarm;
    }
}
