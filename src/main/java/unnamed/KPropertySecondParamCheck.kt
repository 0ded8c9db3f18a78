/*
 * Checks that a function descriptor's second value parameter can accept a KProperty<*>, and
 * supplies the message used when it cannot.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.ReflectionTypes
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.module
import kotlin.reflect.jvm.internal.impl.types.typeUtil.isSubtypeOf
import kotlin.reflect.jvm.internal.impl.types.typeUtil.makeNotNullable
import kotlin.reflect.jvm.internal.impl.util.Check

object KPropertySecondParamCheck : Check {

    override fun check(functionDescriptor: FunctionDescriptor): Boolean {
        // Index 1 requires at least two value parameters; with fewer, the list access throws.
        val secondParameter = functionDescriptor.valueParameters[1]

        // If the module yields no KProperty star type, the check fails instead of throwing.
        val kPropertyStarType = ReflectionTypes.createKPropertyStarType(secondParameter.module) ?: return false
        // Nullability is dropped first, so a parameter of type KProperty<*>? or Any? still passes.
        return kPropertyStarType.isSubtypeOf(secondParameter.type.makeNotNullable())
    }

    override val description: String
        get() = "second parameter must be of type KProperty<*> or its supertype"
}
