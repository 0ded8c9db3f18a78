package org.kodein.di.bindings

// Applies the captured argument to the function it receives.
class a(@JvmField val a: Any?) : ((Any?) -> Any?) -> Any? {
    /**
     * Returns whatever the function returns; the captured argument may be null.
     */
    override fun invoke(function: (Any?) -> Any?): Any? = function(a)
}
