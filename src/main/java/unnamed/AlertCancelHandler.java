package unnamed;

import com.pelrafen.an3.api.intellect.IntellectClient;
import com.pelrafen.an3.model.intellect.Entity;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashSet;

/** Kind 2: a loaded camera is recorded under the region it belongs to. */
public final class AlertCancelHandler implements Consumer<Object> {
    public final Object target;
    public final int kind;

    public AlertCancelHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        IntellectClient.ConfigurationImpl configuration = (IntellectClient.ConfigurationImpl) target;
        Entity entity = (Entity) value;
        if (Entity.TYPE_CAM.equals(entity.type) && entity.regionId != null) {
            configuration.cameraGroups.computeIfAbsent(entity.id, id -> new HashSet<>()).add(entity.regionId);
        }
    }
}
