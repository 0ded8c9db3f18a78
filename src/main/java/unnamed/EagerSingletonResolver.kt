package unnamed

import org.kodein.di.bindings.BindingKodein
import org.kodein.di.bindings.EagerSingleton
import org.kodein.di.bindings.NoArgBindingKodeinWrap

/**
 * Returns an instance created by the [singleton]'s creator for [kodein], if such an instance
 * was not yet created, otherwise returns the previously created instance.
 */
public class EagerSingletonResolver<T : Any>(private val singleton: EagerSingleton<T>, private val kodein: BindingKodein<Any>) : (Unit) -> T {

    public override fun invoke(arg: Unit): T {
        val s = singleton.c
        // Returns b if set; otherwise the creator runs and stores b, under a lock on c when c is
        // non-null, with b rechecked inside the lock.
        return singleton.b ?: if (s == null) singleton.b ?: singleton.creator.invoke(NoArgBindingKodeinWrap(kodein)).also { singleton.b = it } else synchronized(s) { singleton.b ?: singleton.creator.invoke(NoArgBindingKodeinWrap(kodein)).also { singleton.b = it } }
    }

}
