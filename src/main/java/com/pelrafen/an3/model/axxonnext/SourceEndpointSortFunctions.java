/*
 * Static comparators that order SourceEndpoint by device number, display name or origin prefix.
 */
package com.pelrafen.an3.model.axxonnext;

import com.pelrafen.an3.model.Sorting;

public class SourceEndpointSortFunctions {

    /**
     * Compares the number after the dot in the second "/" part, e.g. 7 for "h/DeviceIpint.7/x". A
     * non-numeric value makes the pair equal, and a missing part throws.
     */
    public static int compareById(SourceEndpoint a, SourceEndpoint b) {
        String[] aCol = a.origin.split("/");
        String[] bCol = b.origin.split("/");
        String[] aVal = aCol[1].split("\\.");
        String[] bVal = bCol[1].split("\\.");
        try {
            Integer first = Integer.valueOf(aVal[1]);
            Integer second = Integer.valueOf(bVal[1]);
            return first.compareTo(second);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int compareByName(SourceEndpoint a, SourceEndpoint b) {
        // An empty long name falls back to the short name.
        String left = a.friendlyNameLong.compareTo("") != 0 ? a.friendlyNameLong : a.friendlyNameShort;
        String right = b.friendlyNameLong.compareTo("") != 0 ? b.friendlyNameLong : b.friendlyNameShort;

        return Sorting.smartCompareNames(left, right);
    }

    /**
     * Compares everything before the last "/"; an origin without one throws.
     */
    public static int compareByServer(SourceEndpoint a, SourceEndpoint b) {
        return a.origin.substring(0, a.origin.lastIndexOf("/"))
                .compareTo(b.origin.substring(0, b.origin.lastIndexOf("/")));
    }
}
