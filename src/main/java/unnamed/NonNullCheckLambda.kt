/*
 * Suspend predicate that returns true for any non-null value and false for null.
 */
package unnamed

class NonNullCheckLambda : suspend (Any?) -> Boolean {

    override suspend fun invoke(value: Any?): Boolean = value != null
}
