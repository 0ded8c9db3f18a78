/*
 * Comparators that sort entities by external id or by name through Sorting.smartCompareNames.
 */
package com.pelrafen.an3.model.intellect;

import com.pelrafen.an3.model.Sorting;

import org.jetbrains.annotations.NotNull;

public class EntitySortFunctions {
    public static int compareById(Entity lhs, Entity rhs) {
        // Nulls sort after every non-null entity, and two nulls compare as equal.
        if (lhs == null)
            return (rhs == null) ? 0 : 1;
        if (rhs == null)
            return -1;

        int rv = Sorting.smartCompareNames(lhs.extId, rhs.extId);
        // Ties on extId fall back to the natural order of the type strings, which needs both types
        // to be non-null.
        return (rv == 0) ? lhs.type.compareTo(rhs.type) : rv;
    }

    public static int compareByName(@NotNull Entity lhs, @NotNull Entity rhs) {
        return Sorting.smartCompareNames(lhs.name, rhs.name);
    }
}
