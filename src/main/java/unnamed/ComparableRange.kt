/*
 * Closed range over any Comparable type, compared by value.
 */
package unnamed

open class ComparableRange<T : Comparable<T>>(override val start: T, override val endInclusive: T) :
    ClosedRange<T> {
    override fun equals(other: Any?): Boolean {
        // Every empty range equals every other, so 5..1 equals 9..2, and all empty ranges hash to
        // -1 to match.
        return other is ComparableRange<*> && (isEmpty() && other.isEmpty() || start == other.start && endInclusive == other.endInclusive)
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else 31 * start.hashCode() + endInclusive.hashCode()
    }

    override fun toString(): String {
        return "$start..$endInclusive"
    }
}
