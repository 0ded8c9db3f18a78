package unnamed;

import com.pelrafen.an3.model.Sorting;
import com.pelrafen.an3.model.intellect.Entity;

import java.util.Comparator;

/** Orders cameras by name or by number; the server and manual orders keep the server's order. */
public final class CameraSortComparator implements Comparator<Entity> {
    public final Sorting.Cameras mode;

    public CameraSortComparator(Sorting.Cameras mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Entity a, Entity b) {
        // List sorting is stable, so returning 0 leaves the server's order untouched. A null mode
        // throws NullPointerException at the switch.
        switch (mode) {
            case Name:
                return Sorting.smartCompareNames(a.name, b.name);
            case Id:
                return Sorting.compareStringsAsIntsSafe(a.extId, b.extId);
            default:
                return 0;
        }
    }
}
