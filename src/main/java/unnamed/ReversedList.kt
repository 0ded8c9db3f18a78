/*
 * Read-only list view with the delegate's size, mapping each index onto the delegate through
 * reverseElementIndex.
 */
package unnamed

import kotlin.collections.AbstractList

internal open class ReversedList<T>(private val delegate: List<T>) : AbstractList<T>() {
    override val size: Int get() = delegate.size
    override fun get(index: Int): T = delegate[reverseElementIndex(index)]
}
