/*
 * Wraps a Long callback and forwards each value to it unchanged.
 */
package unnamed

class LongConsumerLambda(private val callback: (Long) -> Unit) : (Long) -> Unit {
    override fun invoke(value: Long) {
        callback.invoke(value)
    }
}
