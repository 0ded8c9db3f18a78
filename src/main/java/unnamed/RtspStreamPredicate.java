/*
 * Accepts an entity when its id is in the configuration's pendingCameras, read at each test so
 * later changes to that collection count.
 */
package unnamed;

import com.annimon.stream.function.Predicate;
import com.pelrafen.an3.api.intellect.IntellectClient;
import com.pelrafen.an3.model.intellect.Entity;

/** A camera the streaming server lists is played over RTSP. */
public final class RtspStreamPredicate implements Predicate<Entity> {
    public final IntellectClient.ConfigurationImpl configuration;

    public RtspStreamPredicate(IntellectClient.ConfigurationImpl configuration) {
        this.configuration = configuration;
    }

    @Override
    public boolean test(Entity entity) {
        // Membership uses the collection's contains, so the id must match an entry exactly.
        return configuration.pendingCameras.contains(entity.id);
    }
}
