/*
 * Decodes the bytes carried by each socket data wrapper as a UTF-8 string.
 */
package unnamed

import io.reactivex.functions.Function
import kotlin.text.Charsets
import moe.codeest.rxsocketclient.meta.DataWrapper

object Utf8Decoder : Function<Any, String> {
    override fun apply(bytes: Any): String {
        return String((bytes as DataWrapper).data, Charsets.UTF_8)
    }
}
