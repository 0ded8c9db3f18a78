/*
 * Extension helpers for plain iterators that Java can call as static methods.
 */
package unnamed

import kotlin.collections.withIndex as indexedIterator

object IteratorUtils {

    @JvmStatic
    inline fun <T> Iterator<T>.forEach(operation: (T) -> Unit) {
        // This drains the iterator, so it has no elements left afterwards.
        while (hasNext()) {
            operation(next())
        }
    }

    // Pairs every remaining element with its position.
    @JvmStatic
    fun <T> Iterator<T>.withIndex(): Iterator<IndexedValue<T>> {
        return indexedIterator()
    }
}
