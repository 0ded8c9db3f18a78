/*
 * Adds each accepted linked string to the set kept for one entity's id in the configuration's
 * shared linkedObjects map.
 */
package unnamed;

import com.pelrafen.an3.api.intellect.IntellectClient;
import com.pelrafen.an3.model.intellect.Entity;

import java.util.HashSet;
import java.util.function.Consumer;

/** Kind 0: an object linked to an entity is recorded with that entity's links. */
public final class LinkedObjectsHandler implements Consumer<String> {
    public final IntellectClient.ConfigurationImpl configuration;
    public final Entity entity;
    public final int kind;

    public LinkedObjectsHandler(IntellectClient.ConfigurationImpl configuration, Entity entity, int kind) {
        this.configuration = configuration;
        this.entity = entity;
        this.kind = kind;
    }

    @Override
    public void accept(String linked) {
        // The set is made on first use; being a HashSet, it keeps a duplicate once, so accepting
        // "a" twice leaves a single "a".
        configuration.linkedObjects.computeIfAbsent(entity.id, id -> new HashSet<>()).add(linked);
    }
}
