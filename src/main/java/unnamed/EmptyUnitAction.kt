/*
 * Shared no-argument function that does nothing and returns Unit.
 */
package unnamed

object EmptyUnitAction : (() -> Unit) {

    override fun invoke() {
    }
}
