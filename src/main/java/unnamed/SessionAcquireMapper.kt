package unnamed

import com.pelrafen.an3.model.axxonnext.SessionAcquireResponse
import com.pelrafen.an3.model.face.FaceParam
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

/**
 * SESSION_ID: the session id of an acquired telemetry session. TO_OBSERVABLE: a single answer as
 * a stream of its one value, so it can be flattened further; TO_FLOWABLE: the same as a Flowable.
 * R is the result of the kind.
 */
class SessionAcquireMapper<R : Any>(private val kind: Int) : Function<Any, R> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any): R = when (kind) {
        0 -> (input as SessionAcquireResponse).sessionId
        2 -> Flowable.just(input)
        else -> Observable.just(input)
    } as R

    companion object {
        @JvmField val SESSION_ID = SessionAcquireMapper<Int>(0)
        @JvmField val TO_OBSERVABLE = SessionAcquireMapper<Observable<List<FaceParam>>>(1)
        @JvmField val TO_FLOWABLE = SessionAcquireMapper<Flowable<Any>>(2)
    }
}
