package unnamed

import android.content.Context
import android.util.AttributeSet
import kotlin.jvm.internal.Intrinsics

object InflaterUtils {

    @JvmStatic
    fun sum(a: Int, b: Int, c: Int, d: Int): Int {
        // Plain Int addition, which wraps on overflow.
        return a + b + c + d
    }

    @JvmStatic
    fun concat(a: String, b: Int, c: String): String {
        return a + b + c
    }

    /**
     * Checks both arguments for null, reporting them under the given parameter names, and returns an empty map.
     */
    @JvmStatic
    fun createAttributeMap(
        context: Context?,
        contextParameterName: String,
        attrs: AttributeSet?,
        attrsParameterName: String
    ): LinkedHashMap<Any?, Any?> {
        // Each null argument throws, naming the given parameter in the message.
        Intrinsics.checkNotNullParameter(context, contextParameterName)
        Intrinsics.checkNotNullParameter(attrs, attrsParameterName)
        // A fresh empty map is returned on each call; the arguments only serve the null checks.
        return LinkedHashMap()
    }
}
