/*
 * Wraps a no-argument Kotlin lambda as a Runnable that calls it when run.
 */
package unnamed

class InvokeRunnable(private val action: () -> Unit) : Runnable {

    override fun run() = action.invoke()
}
