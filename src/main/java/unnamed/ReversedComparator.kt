/*
 * Comparator that swaps its arguments; reversing it unwraps instead of wrapping again.
 */
package unnamed

import java.util.Comparator

class ReversedComparator<T>(@JvmField val comparator: Comparator<T>) : Comparator<T> {
    override fun reversed(): Comparator<T> = comparator

    override fun compare(o1: T, o2: T): Int = comparator.compare(o2, o1)
}
