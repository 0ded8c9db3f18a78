/*
 * Collects the characters into a TreeSet, which drops duplicates and keeps them in ascending
 * order.
 */
package unnamed

import java.util.SortedSet
import java.util.TreeSet

fun CharSequence.toSortedSet(): SortedSet<Char> {
    return this.toCollection(TreeSet())
}
