package unnamed

import com.pelrafen.an3.model.face.ProtocolResponse
import hu.akarnokd.rxjava3.retrofit.Result
import io.reactivex.rxjava3.functions.Function
import okhttp3.ResponseBody

/**
 * FALSE_ON_ERROR: any error read as false. EVENT_LIST: the face events of a protocol answer. R is
 * the result of the kind, T its input.
 */
class AuthErrorFallback<T : Any, R : Any>(private val kind: Int) : Function<T, R> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(input: T): R = when (kind) {
        // Every throwable, whatever its cause, maps to false.
        0 -> false
        // the server's clock, read from the Date header of its answer
        1 -> (input as Result<*>).response()!!.headers().getDate("Date")!!.time
        else -> (input as ProtocolResponse).events
    } as R

    companion object {
        @JvmField val FALSE_ON_ERROR = AuthErrorFallback<Throwable, Boolean>(0)
        /**
         * Kind 1 yields the server time in epoch milliseconds; !! throws when the response or its
         * Date header is missing.
         */
        @JvmField val INSTANCE = AuthErrorFallback<Result<ResponseBody>, Long>(1)
        @JvmField val EVENT_LIST = AuthErrorFallback<ProtocolResponse, List<ProtocolResponse.FaceEvent>>(2)
    }
}
