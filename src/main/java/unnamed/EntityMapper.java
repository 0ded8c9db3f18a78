/*
 * Maps intellect Entity objects through one shared Function per kind: kind 0 extracts speakerId,
 * and any other kind builds a Layout from extId and name.
 */
package unnamed;

import com.annimon.stream.function.Function;
import com.pelrafen.an3.model.Layout;
import com.pelrafen.an3.model.intellect.Entity;

public final class EntityMapper implements Function {

    public static final EntityMapper SPEAKER_ID = new EntityMapper(0);
    public static final EntityMapper LAYOUT = new EntityMapper(1);

    public final int kind;

    public EntityMapper(int kind) {
        this.kind = kind;
    }

    /**
     * Casts without checking, so a non-Entity input throws ClassCastException. The Layout branch
     * creates a new object on every call.
     */
    @Override
    public final Object apply(Object value) {
        switch (kind) {
            case 0:
                return ((Entity) value).speakerId;
            default:
                Entity e = (Entity) value;
                return new Layout(e.extId, e.name);
        }
    }
}
