package unnamed

import io.reactivex.functions.Function

/**
 * Cuts the first complete start..end block out of the shared buffer and returns it, or "" while
 * the end tag has not arrived yet; text before the start tag is dropped.
 */
class MarkerExtractor(
    private val buffer: StringBuilder,
    private val startTag: String,
    private val endTag: String,
) : Function<String, String> {
    override fun apply(ignored: String): String {
        val start = buffer.indexOf(startTag)
        if (start < 0) return ""
        // End tags standing before the start tag are ignored.
        val end = buffer.indexOf(endTag, start)
        if (end < 0) return ""
        val block = buffer.substring(start, end + endTag.length)
        // Removes everything up to the block's end, including text ahead of the start.
        buffer.delete(0, end + endTag.length)
        return block
    }
}
