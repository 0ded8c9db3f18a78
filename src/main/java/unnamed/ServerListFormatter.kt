package unnamed

object ServerListFormatter {

    /**
     * Appends each item's text to the builder and returns the whole text.
     */
    @JvmStatic
    fun appendToString(items: Iterable<Any?>, builder: StringBuilder): String {
        // Earlier builder content is kept; a null item appends "null".
        items.forEach { builder.append(it) }
        return builder.toString()
    }
}
