package unnamed

/**
 * Finds the next of the given chars from a start index and returns its index paired with the match length 1.
 */
class IndexOfAnyFinder(@JvmField val chars: CharArray, @JvmField val ignoreCase: Boolean) : (CharSequence, Int) -> Pair<Int, Int>? {

    /**
     * A negative start index is treated by indexOfAny as zero; no match yields null.
     */
    override fun invoke(sequence: CharSequence, startIndex: Int): Pair<Int, Int>? {
        val index = sequence.indexOfAny(chars, startIndex, ignoreCase)
        return if (index < 0) null else index to 1
    }
}
