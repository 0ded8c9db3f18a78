/*
 * Walks a byte array from index 0 upward, one byte per nextByte call.
 */
package unnamed

import java.util.NoSuchElementException
import kotlin.collections.ByteIterator

/**
 * An iterator over the values of a byte array.
 */
class ByteArrayIterator(private val array: ByteArray) : ByteIterator() {
    private var index = 0

    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun nextByte(): Byte {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoing the increment keeps index at the array size after a read past the end, so
            // hasNext stays false.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
