// Stands in for Guava's package-private CollectSpliterators.FlatMapSpliterator and its Factory,
// which the decompiled ClientPredicate names under this holder: a spliterator that walks a prefix
// spliterator, then each spliterator the mapper makes from the source's elements.
package unnamed

import java.util.Spliterator
import java.util.function.Consumer
import java.util.function.Function

object SpliteratorHelpers {
    interface ComposedSpliterator {
        interface Factory {
            fun create(prefix: Spliterator<Any>, source: Spliterator<Any>, mapper: Function<Any, Any>, characteristics: Int, estimatedSize: Long): Spliterator<Any?>
        }
    }

    class ObjectComposedSpliterator(
        private var prefix: Spliterator<Any>?,
        private val source: Spliterator<Any>,
        private val mapper: Function<Any, Any>,
        private val characteristics: Int,
        private var estimatedSize: Long,
    ) : Spliterator<Any> {

        @Suppress("UNCHECKED_CAST")
        override fun tryAdvance(action: Consumer<in Any>): Boolean {
            while (true) {
                if (prefix?.tryAdvance(action) == true) {
                    if (estimatedSize != Long.MAX_VALUE) estimatedSize--
                    return true
                }
                prefix = null
                if (!source.tryAdvance { prefix = mapper.apply(it) as Spliterator<Any>? }) return false
            }
        }

        /**
         * Never splits, unlike Guava's, which splits off part of the source.
         */
        override fun trySplit(): Spliterator<Any>? = null

        override fun estimateSize(): Long = estimatedSize

        override fun characteristics(): Int = characteristics
    }
}
