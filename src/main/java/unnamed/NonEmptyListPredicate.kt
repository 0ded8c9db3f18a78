/*
 * Passes only non-empty lists; any non-list value throws ClassCastException.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate

object NonEmptyListPredicate : Predicate<Any> {
  override fun test(t: Any): Boolean =
    !(t as List<*>).isEmpty()
}
