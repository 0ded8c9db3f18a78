package unnamed

/**
 * Example: joinParts("cam", null, "1") gives "camnull1", not "cam1".
 */
object NonEmptyCameraFilter {

    /**
     * Joins the parts as they are, with no separator; a null part reads "null".
     */
    @JvmStatic
    fun joinParts(vararg parts: String?): String = parts.joinToString("")
}
