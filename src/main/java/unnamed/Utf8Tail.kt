package unnamed

/**
 * State of an unfinished UTF-8 sequence that runs to the end of the input: -1 when the bytes
 * seen so far are already malformed, else the pending bytes packed low byte first (never 0).
 * Lead bytes above 0xF4 (-12) and continuation bytes above 0xBF (-65) can never be valid.
 */
object Utf8Tail {
    @JvmStatic
    fun partialState(bytes: ByteArray, index: Int, limit: Int): Int {
        val first = bytes[index - 1].toInt()
        return when (limit - index) {
            0 -> if (first > -12) -1 else first
            1 -> {
                val second = bytes[index].toInt()
                if (first > -12 || second > -65) -1 else first xor (second shl 8)
            }
            2 -> {
                val second = bytes[index].toInt()
                val third = bytes[index + 1].toInt()
                if (first > -12 || second > -65 || third > -65) -1
                else first xor (second shl 8) xor (third shl 16)
            }
            else -> throw AssertionError()
        }
    }
}
