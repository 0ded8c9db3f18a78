/*
 * Iterator over a ShortArray that yields its elements in order and keeps the current position in
 * index.
 */
package unnamed

import java.util.NoSuchElementException

/** An iterator over a primitive array. */
class ShortArrayIterator(val array: ShortArray) : ShortIterator() {

  var index = 0

  override operator fun hasNext() = index < array.size

  override fun nextShort():Short {
    try {
      return array[index++]
    } catch (e:ArrayIndexOutOfBoundsException) {
      // The increment has already run when the access throws, so this keeps index at the array
      // size.
      index--
      throw NoSuchElementException(e.message)
    }
  }
}
