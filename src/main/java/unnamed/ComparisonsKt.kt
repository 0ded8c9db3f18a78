package unnamed

open class Comparisons {

    companion object {
        /**
         * Returns the greatest of three values according to the order specified by the given [comparator].
         */
        @SinceKotlin("1.1")
        @JvmStatic
        fun <T> maxOf(a: T, b: T, c: T, comparator: Comparator<in T>): T {
            // The pair b, c is reduced first; on ties the earlier argument wins, so for three
            // equal values a is returned.
            return maxOf(a, maxOf(b, c, comparator), comparator)
        }

        /**
         * Returns the smallest of three values according to the order specified by the given [comparator].
         */
        @SinceKotlin("1.1")
        @JvmStatic
        fun <T> minOf(a: T, b: T, c: T, comparator: Comparator<in T>): T {
            // As with maxOf, ties keep the earliest argument.
            return minOf(a, minOf(b, c, comparator), comparator)
        }

        /**
         * Returns the greater of two values; if they are equal, returns the first one.
         */
        @SinceKotlin("1.1")
        @JvmStatic
        fun <T> maxOf(a: T, b: T, comparator: Comparator<in T>): T {
            // Only a strictly smaller a yields b, which keeps a on equality.
            return if (comparator.compare(a, b) < 0) b else a
        }

        /**
         * Returns the smaller of two values; if they are equal, returns the first one.
         */
        @SinceKotlin("1.1")
        @JvmStatic
        fun <T> minOf(a: T, b: T, comparator: Comparator<in T>): T {
            // Only a strictly greater a yields b, which keeps a on equality.
            return if (comparator.compare(a, b) > 0) b else a
        }

        /**
         * Returns the greatest of the specified values according to the order specified by the given [comparator].
         */
        @SinceKotlin("1.4")
        @JvmStatic
        fun <T> maxOf(a: T, vararg other: T, comparator: Comparator<in T>): T {
            // With no other values this returns a unchanged.
            var max = a
            for (e in other) {
                // The strict comparison keeps the first of equal maxima.
                if (comparator.compare(max, e) < 0) {
                    max = e
                }
            }
            return max
        }

        /**
         * Returns the smallest of the specified values according to the order specified by the given [comparator].
         */
        @SinceKotlin("1.4")
        @JvmStatic
        fun <T> minOf(a: T, vararg other: T, comparator: Comparator<in T>): T {
            var min = a
            for (e in other) {
                // The strict comparison keeps the first of equal minima.
                if (comparator.compare(min, e) > 0) {
                    min = e
                }
            }
            return min
        }
    }
}
