/*
 * Lets a property resolve the closest Kodein container, found from its owner object and a context.
 */
package unnamed

import android.content.Context

import kotlin.reflect.KProperty

import org.kodein.di.Kodein
import org.kodein.di.android.KodeinPropertyDelegateProvider
import org.kodein.di.android.closestKodein

class KodeinClosestProvider(val getContext: () -> Context) : KodeinPropertyDelegateProvider<Any> {
    override fun provideDelegate(thisRef: Any?, property: KProperty<*>): Lazy<Kodein> {
        // lazy defers calling getContext until the property is first read.
        return lazy { closestKodein(thisRef, getContext.invoke()) }
    }
}
