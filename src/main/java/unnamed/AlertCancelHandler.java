package unnamed;

import com.pelrafen.an3.api.axxonnext.AxxonNextConfiguration;
import com.pelrafen.an3.api.intellect.IntellectClient;
import com.pelrafen.an3.api.util.ConfigCache;
import com.pelrafen.an3.model.intellect.Entity;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashSet;

/**
 * Kind 1: a silent configuration load of an AxxonNext server starts, so ConfigCache can dispose it.
 * Kind 2: a loaded Intellect camera is recorded under the region it belongs to.
 */
public final class AlertCancelHandler implements Consumer<Object> {
    public final Object target;
    public final int kind;

    public AlertCancelHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        // Kind 1 receives the Disposable of the load being subscribed; any other kind receives an
        // Entity.
        if (kind == 1) {
            AxxonNextConfiguration configuration = (AxxonNextConfiguration) target;
            ConfigCache.setSilentConfigLoading((Disposable) value);
            AxxonNextConfiguration.logger.info("silent loading configuration of server " + configuration.server.getName());
            return;
        }
        IntellectClient.ConfigurationImpl configuration = (IntellectClient.ConfigurationImpl) target;
        Entity entity = (Entity) value;
        // Only cameras with a region are recorded; other entity types and cameras without a region
        // are skipped.
        if (Entity.TYPE_CAM.equals(entity.type) && entity.regionId != null) {
            // A camera may belong to several regions, so each id maps to a set, created on its
            // first region.
            configuration.cameraGroups.computeIfAbsent(entity.id, id -> new HashSet<>()).add(entity.regionId);
        }
    }
}
