/*
 * Hand-built KProperty1 for KodeinBinding.fullDescription, exposed through the companion's
 * fullDescription value. The get method casts its receiver to KodeinBinding, so any other receiver
 * throws ClassCastException.
 */
package unnamed

import kotlin.jvm.internal.PropertyReference1
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.KProperty1
import org.kodein.di.bindings.KodeinBinding

class KodeinFullDescriptionProperty : PropertyReference1() {

    override fun get(receiver: Any?): Any? = (receiver as KodeinBinding<*, *, *>).fullDescription

    override val name: String
        get() = "fullDescription"
    override fun getOwner(): KDeclarationContainer
        = KodeinBinding::class
    /**
     * JVM getter signature: no parameters, returns String.
     */
    override fun getSignature(): String
        = "getFullDescription()Ljava/lang/String;"

    companion object {

        val fullDescription: KProperty1<Any?, Any?> = KodeinFullDescriptionProperty()
    }
}
