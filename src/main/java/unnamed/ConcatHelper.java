/*
 * Joins four strings, in order, into a new StringBuilder pre-sized to the given capacity, and
 * returns the builder itself rather than a String.
 */
package unnamed;

public final class ConcatHelper {
    public static StringBuilder concat(int capacity,
                                       String a,
                                       String b,
                                       String c,
                                       String d) {
        return new StringBuilder(capacity)
                .append(a)
                .append(b)
                .append(c)
                .append(d);
    }
}
