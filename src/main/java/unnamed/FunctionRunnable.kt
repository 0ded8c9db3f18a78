/*
 * Wraps a Kotlin no-argument function so it can be used where a Runnable is required.
 */
package unnamed

class FunctionRunnable : Runnable {
    private val function: () -> Unit

    constructor(function: () -> Unit) {
        this.function = function
    }

    override fun run() {
        this.function()
    }
}
