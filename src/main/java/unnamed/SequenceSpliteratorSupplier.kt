/*
 * Adapts a Kotlin Sequence into an ordered, unknown-size Spliterator, calling sequence.iterator()
 * anew on each get().
 */
package unnamed

import java.util.Spliterator
import java.util.Spliterators
import java.util.function.Supplier
import kotlin.sequences.Sequence

class SequenceSpliteratorSupplier(val sequence: Sequence<*>) : Supplier<Spliterator<*>> {
    override fun get(): Spliterator<*> = Spliterators.spliteratorUnknownSize(sequence.iterator(), Spliterator.ORDERED)
}
