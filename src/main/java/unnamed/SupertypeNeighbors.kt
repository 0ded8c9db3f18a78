/*
 * Supplies DFS neighbours of a class descriptor: the direct supertypes whose declaration is a
 * class descriptor, with others dropped. It also has a check that a byte range is well-formed
 * UTF-8, working on signed byte values.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.utils.DFS

public object SupertypeNeighbors : DFS.Neighbors<ClassDescriptor> {

    /**
     * Checks that bytes[start, limit) hold well-formed UTF-8.
     */
    fun isValidUtf8(bytes: ByteArray, start: Int, limit: Int): Boolean {
        var index = start
        // skip leading ASCII
        while (index < limit && bytes[index] >= 0) index++
        while (index < limit) {
            val first = bytes[index++].toInt()
            if (first >= 0) continue
            // Signed leads below -32 (0xE0) start two-byte sequences.
            if (first < -32) {
                // two-byte sequence
                if (index >= limit) return false
                // A lead below -62 (0xC2) would be overlong. Each continuation byte must be at
                // most -65 (0xBF).
                if (first < -62 || bytes[index++] > -65) return false
            } else if (first < -16) {
                // three-byte sequence
                if (index >= limit - 1) return Utf8Tail.partialState(bytes, index, limit) == 0
                val second = bytes[index++].toInt()
                // After the lead 0xE0, the second byte must be at least 0xA0 so the sequence is
                // not overlong. After 0xED, it must be below 0xA0 so it does not encode a
                // surrogate.
                if (second > -65 ||
                    (first == -32 && second < -96) ||
                    (first == -19 && second >= -96) ||
                    bytes[index++] > -65
                ) return false
            } else {
                // four-byte sequence
                if (index >= limit - 2) return Utf8Tail.partialState(bytes, index, limit) == 0
                val second = bytes[index++].toInt()
                if (second > -65 ||
                    ((second + 112) + (first shl 28)) shr 30 != 0 ||
                    bytes[index++] > -65 ||
                    bytes[index++] > -65
                ) return false
            }
        }
        return true
    }

    override fun getNeighbors(current: ClassDescriptor): Iterable<ClassDescriptor> {
        return current.typeConstructor.supertypes.asSequence()
            .mapNotNull { it.constructor.declarationDescriptor as? ClassDescriptor }.asIterable()
    }
}
