/*
 * Adapts a blocking InputStream to an okio Source. Each read checks the timeout and copies
 * straight into the sink's tail segment, up to that segment's free room. It then advances the
 * segment limit and the buffer size. End of stream returns -1. The Android getsockname
 * AssertionError becomes an IOException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "INVISIBLE_SETTER")

package unnamed

import java.io.IOException
import java.io.InputStream
import okio.Buffer
import okio.Segment
import okio.SegmentPool
import okio.Source
import okio.Timeout
import okio.isAndroidGetsocknameError
import okio.minOf

class InputStreamSource(private val input: InputStream, private val timeout: Timeout) : Source {

    override fun close() = input.close()

    override fun read(sink: Buffer, byteCount: Long): Long {
        // A zero count returns 0 before the negative check and without touching the stream.
        if (byteCount == 0L) return 0L
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }

        try {
            timeout.throwIfReached()
            val tail = sink.writableSegment(1)
            // Caps the copy at the tail's free room. With limit 8000 and byteCount 1000, the copy
            // is min(1000, 8192 - 8000) = 192 bytes.
            val maxToCopy = minOf(byteCount, Segment.SIZE - tail.limit).toInt()
            val bytesRead = input.read(tail.data, tail.limit, maxToCopy)
            if (bytesRead == -1) {
                if (tail.pos == tail.limit) {
                    // We allocated a tail segment, but didn't end up needing it. Recycle!
                    sink.head = tail.pop()
                    SegmentPool.recycle(tail)
                }
                return -1
            }
            tail.limit += bytesRead
            sink.size += bytesRead
            return bytesRead.toLong()
        } catch (e: AssertionError) {
            if (e.isAndroidGetsocknameError) throw IOException(e)
            throw e
        }
    }

    override fun timeout() = timeout

    override fun toString() = "source($input)"
}
