package com.pelrafen.an3.api.util

/** Base64 with the flags of android.util.Base64 (0 = DEFAULT). */
object Base64 {
    /**
     * Flags and results pass straight through to android.util.Base64.
     */
    @JvmStatic
    fun decode(str: String?, flags: Int): ByteArray = android.util.Base64.decode(str, flags)

    @JvmStatic
    fun encodeToString(input: ByteArray, flags: Int): String = android.util.Base64.encodeToString(input, flags)
}
