package org.kodein.di.bindings

// Lets the enclosing binding's registry create the instance.
class e(@JvmField val a: _b) : () -> Any? {
    /**
     * Creation is deferred: make receives d, which runs the creator only when called.
     */
    override fun invoke(): Any? = a.`this$0`.a.make(d(this))
}
