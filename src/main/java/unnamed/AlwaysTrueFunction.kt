/*
 * Error filter that accepts every Throwable, whatever the error.
 */
package unnamed

object AlwaysTrueFunction : Function1<Throwable, Boolean> {

    override operator fun invoke(error: Throwable) = true
}
