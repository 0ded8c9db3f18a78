/*
 * Supplies a predicate that accepts every Throwable, whatever its type.
 */
package unnamed

object AlwaysTrueErrorPredicate : (Throwable) -> Boolean {
    override fun invoke(error: Throwable): Boolean = true
}
