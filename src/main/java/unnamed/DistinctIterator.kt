/*
 * Lazily yields only those source elements whose keySelector key is new, keeping the first element
 * for each key.
 */
package unnamed

import java.util.HashSet

class DistinctIterator<T, K>(val source: Iterator<T>, val keySelector: (T) -> K) :
    AbstractIterator<T>() {
    override fun computeNext() {
        while (source.hasNext()) {
            val next = source.next()
            val key = keySelector(next)
            // add returns false for a key already seen, so keys 1, 2, 1 yield two elements.
            if (key.let(seenKeys::add)) {
                return setNext(next)
            }
        }
        return done()
    }

    val seenKeys = HashSet<K>()
}
