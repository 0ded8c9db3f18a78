/*
 * Iterates a FloatArray by position without boxing, and exposes the current position as index.
 */
package unnamed

class FloatArrayIterator(private val array: FloatArray): FloatIterator() {
    var index = 0

    override fun hasNext(): Boolean {
        return this.index < this.array.size
    }

    override fun nextFloat(): Float {
        try {
            return this.array[this.index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment, so a failed call leaves index at size and hasNext stays false.
            this.index--

            throw NoSuchElementException(e.message)
        }
    }
}
