package org.kodein.di.bindings

import unnamed.BindingContext

// Calls the enclosing binding's factory with the binding context and the captured argument.
class b(@JvmField val a: `_b$a`) : () -> Any {
    override fun invoke(): Any {
        val kodein = a.`this$1`.`val$c`
        // The context is rebuilt from kodein on every call, not captured once.
        return a.`this$1`.`this$0`.i(BindingContext(kodein, kodein.context), a.`val$b`)
    }
}
