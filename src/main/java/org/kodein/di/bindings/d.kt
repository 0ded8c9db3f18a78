package org.kodein.di.bindings

import unnamed.BindingContext

// Runs the enclosing binding's creator on a no-argument wrapper of the binding context.
class d(@JvmField val a: e) : () -> Any {
    override fun invoke(): Any {
        val kodein = a.a.`val$c`
        // Reads the kodein context on each call, so the creator sees current context.
        return a.a.`this$0`.creator(NoArgBindingKodeinWrap(BindingContext(kodein, kodein.context)))
    }
}
