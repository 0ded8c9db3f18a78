/*
 * One predicate class serves both the annimon Stream and the RxJava filter interfaces, with its
 * test picked by a mode code fixed at construction; three shared instances cover the codes.
 */
package unnamed;

import com.annimon.stream.function.Predicate;
import com.pelrafen.an3.api.util.MultipartFrame;
import com.pelrafen.an3.model.intellect.Entity;

/** @noinspection unchecked*/
public final class EntityPredicate implements Predicate, io.reactivex.rxjava3.functions.Predicate {
    public static final EntityPredicate hasSpeaker = new EntityPredicate(0);
    public static final EntityPredicate isMonitor = new EntityPredicate(1);
    public static final EntityPredicate isImageFrame = new EntityPredicate(2);

    public final int mode;

    public EntityPredicate(int mode) {
        this.mode = mode;
    }

    @Override
    public final boolean test(final Object v) {
        // Mode 0 expects an Entity and passes only a non-null, non-empty speakerId. Mode 1 passes
        // entities whose type equals MONITOR exactly, case included. Every other mode, such as 2,
        // treats the value as a MultipartFrame and passes image content types in any case.
        if (mode == 0) {
            Entity t=(Entity)v;
            return t.speakerId != null && !t.speakerId.isEmpty();
        } else if (mode == 1) {
            return ((Entity)v).type.equals("MONITOR");
        } else {
            final MultipartFrame t=(MultipartFrame)v;
            return t.contentType.type().equalsIgnoreCase("image");
        }
    }
}
