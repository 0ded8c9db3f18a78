/*
 * Returns the Any type from the built-ins of the customizer's module descriptor, and reads it
 * again on every call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsCustomizer
import kotlin.reflect.jvm.internal.impl.types.SimpleType

class AnyTypeProvider(private val customizer: JvmBuiltInsCustomizer) : () -> SimpleType {

    override fun invoke(): SimpleType = customizer.moduleDescriptor.builtIns.anyType
}
