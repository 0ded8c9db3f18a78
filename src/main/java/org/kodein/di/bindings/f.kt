package org.kodein.di.bindings

// Asks the enclosing binding for a new registry.
class f(@JvmField val a: _b) : () -> Any? {
    /**
     * Nothing is cached here; each call asks for a new registry.
     */
    override fun invoke(): Any? = a.`this$0`.newRegistry()
}
