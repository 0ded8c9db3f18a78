/*
 * An Okio sink that copies bytes straight from a buffer's segments into a Java OutputStream. The
 * suppressions unlock Okio internals that the code uses to read segments and to recycle drained
 * ones.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "INVISIBLE_SETTER")

package unnamed

import java.io.OutputStream

import okio.Buffer
import okio.SegmentPool
import okio.Sink
import okio.Timeout
import okio.checkOffsetAndCount
import okio.minOf

class OutputStreamSink(
        private val out: OutputStream,
        private val timeout: Timeout) : Sink {
    override fun write(source: Buffer, byteCount: Long) {
        var byteCount = byteCount
        // Throws if byteCount is negative or greater than the buffer size.
        checkOffsetAndCount(source.size, 0, byteCount)
        while (byteCount > 0L) {
            // The timeout is checked before each chunk is written.
            timeout.throwIfReached()
            val head = source.head!!
            // Each pass copies at most the readable bytes of the head segment.
            val toCopy = minOf(byteCount, head.limit - head.pos).toInt()
            out.write(head.data, head.pos, toCopy)
            head.pos += toCopy
            byteCount -= toCopy.toLong()
            source.size -= toCopy.toLong()
            // A drained segment is unlinked from the buffer and returned to the pool.
            if (head.pos == head.limit) {
                source.head = head.pop()
                SegmentPool.recycle(head)
            }
        }
    }

    override fun flush() = out.flush()

    override fun close() = out.close()

    override fun timeout() = timeout

    override fun toString() = "sink($out)"
}
