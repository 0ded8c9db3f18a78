/*
 * Reads the forceWarning extension property from parts for the given receiver, exposing it as a
 * function.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.load.java.typeEnhancement.AbstractSignatureParts

class NullabilityForceWarning(@JvmField val parts: AbstractSignatureParts<Any>) : (Any) -> Any? {

    override fun invoke(receiver: Any): Any? {
        return with(parts) { receiver.forceWarning }
    }

}
