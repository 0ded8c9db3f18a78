package unnamed

import kotlin.jvm.internal.Ref

object ObjectUtils {

    @JvmStatic
    fun newStringBuilder(length: Int, value: String): StringBuilder {
        return StringBuilder(length).append(value)
    }

    // Rethrows the failure held by a raw result value before creating the ref
    @JvmStatic
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    fun createIntRef(result: Any?): Ref.IntRef {
        Result<Any?>(result).getOrThrow()
        // Reached only when result holds no failure; the ref starts at 0.
        return Ref.IntRef()
    }
}
