package org.kodein.di.bindings

// Applies Unit to the function it receives.
object c : ((Unit) -> Any?) -> Any? {
    /**
     * Supplies Unit, so no-argument factories share the argument-taking function shape.
     */
    override fun invoke(function: (Unit) -> Any?): Any? = function(Unit)
}
