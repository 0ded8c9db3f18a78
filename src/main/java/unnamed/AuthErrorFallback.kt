package unnamed

import com.pelrafen.an3.model.face.ProtocolResponse
import io.reactivex.rxjava3.functions.Function

/**
 * FALSE_ON_ERROR: any error read as false. EVENT_LIST: the face events of a protocol answer. R is
 * the result of the kind, T its input.
 */
class AuthErrorFallback<T : Any, R : Any>(private val kind: Int) : Function<T, R> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(input: T): R = when (kind) {
        0 -> false
        else -> (input as ProtocolResponse).events
    } as R

    companion object {
        @JvmField val FALSE_ON_ERROR = AuthErrorFallback<Throwable, Boolean>(0)
        @JvmField val EVENT_LIST = AuthErrorFallback<ProtocolResponse, List<ProtocolResponse.FaceEvent>>(2)
    }
}
