package unnamed

import com.pelrafen.an3.model.face.ProtocolResponse
import io.reactivex.rxjava3.functions.Function

/**
 * FACE_EVENTS: a list of face events, flattened one by one.
 */
class IterableMapper<T : Any>(private val kind: Int) : Function<List<T>, Iterable<T>> {
    /**
     * The same list is returned as an Iterable, so flatMapIterable emits its items in order.
     */
    override fun apply(list: List<T>): Iterable<T> = list

    companion object {
        @JvmField val FACE_EVENTS = IterableMapper<ProtocolResponse.FaceEvent>(0)
    }
}
