/*
 * Predicate over errors that answers true for every Throwable it receives.
 */
package unnamed

object AlwaysTrueErrorPredicate2 : (Throwable) -> Boolean {

  override fun invoke(cause: Throwable) = true
}
