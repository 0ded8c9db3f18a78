/*
 * A reflective property reference to the description of a KodeinBinding. Reading it casts the
 * receiver and returns its description, and the owner, name and signature describe that getter.
 */
package unnamed

import kotlin.jvm.internal.PropertyReference1
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import org.kodein.di.bindings.KodeinBinding

object BindingDescriptionProperty : PropertyReference1() {
    override fun get(receiver: Any?): Any? {
        // A receiver that is not a KodeinBinding fails this cast with a ClassCastException.
        return (receiver as KodeinBinding<*, *, *>).description
    }

    override val name: String
        get() = "description"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(KodeinBinding::class.java)
    }

    override fun getSignature(): String {
        return "getDescription()Ljava/lang/String;"
    }

}
