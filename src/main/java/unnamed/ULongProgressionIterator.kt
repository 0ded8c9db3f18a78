package unnamed

import java.util.NoSuchElementException

/**
 * An iterator over a progression of values of type `ULong`.
 * @property step the number by which the value is incremented on each step.
 */
@SinceKotlin("1.3")
class ULongProgressionIterator(first: ULong, last: ULong, step: Long) : ULongIterator() {
    private val finalElement = last
    /**
     * Empty progression when first lies past last in the step's direction; then hasNext starts
     * false.
     */
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private val step = step.toULong()
    private var next = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextULong(): ULong {
        val value = next
        // Stops on equality with last rather than a comparison, so unsigned wraparound of next
        // never ends iteration early.
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
