/*
 * Appends each vararg value to the given StringBuilder in order and returns that same builder, so
 * calls can be chained.
 */
package unnamed

object AppendUtils {
    @JvmStatic
    fun append(builder: java.lang.StringBuilder, vararg value: String): java.lang.StringBuilder {
        value.forEach {
            builder.append(it)
        }
        return builder
    }

    @JvmStatic
    fun append(builder: java.lang.StringBuilder, vararg value: Any): java.lang.StringBuilder {
        value.forEach {
            builder.append(it)
        }
        return builder
    }
}
