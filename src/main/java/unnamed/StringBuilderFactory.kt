package unnamed

/**
 * Starts the builders of the models' toString() with their first piece of text.
 */
object StringBuilderFactory {

    @JvmStatic
    fun create(prefix: String): StringBuilder = StringBuilder(prefix)

    @JvmStatic
    fun newBuilder(prefix: String): StringBuilder = StringBuilder(prefix)
}
