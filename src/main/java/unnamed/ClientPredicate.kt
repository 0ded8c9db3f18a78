/*
 * Combines a non-empty-list predicate with a factory for composed spliterators, and unwraps a
 * client from a lazy holder.
 */
package unnamed

import com.pelrafen.an3.api.common.ClientHolder
import io.reactivex.rxjava3.functions.Predicate
import java.util.Spliterator
import java.util.function.Function

class ClientPredicate private constructor() : Predicate<Any>, SpliteratorHelpers.ComposedSpliterator.Factory {
    /**
     * Any input that is not a List throws ClassCastException, and empty lists fail the test.
     */
    override fun test(t: Any): Boolean = (t as List<*>).run { size > 0 }

    override fun create (prefix: Spliterator<Any>, source: Spliterator<Any>, mapper: Function<Any, Any>, characteristics: Int, estimatedSize: Long): Spliterator<Any?> = SpliteratorHelpers.ObjectComposedSpliterator(prefix, source, mapper, characteristics, estimatedSize) as Spliterator<Any?>

    companion object {
        // Forces the Lazy and throws NullPointerException when the holder has no client.
        fun extractClient(holder: Lazy<ClientHolder>) = holder.value.client!!

        val SPLITTER_FACTORY = ClientPredicate()

        val NON_EMPTY = ClientPredicate()
    }
}

fun Lazy<ClientHolder>.extractClient() = ClientPredicate.extractClient(this)
