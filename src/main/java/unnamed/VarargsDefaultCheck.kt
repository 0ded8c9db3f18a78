/*
 * Descriptor check that passes only functions whose value parameters are not varargs and do not
 * declare or inherit default values. The description gives the failure message.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.declaresOrInheritsDefaultValue
import kotlin.reflect.jvm.internal.impl.util.Check

object VarargsDefaultCheck : Check {
    override val description: String
        get() {
            return "should not have varargs or parameters with default values"
        }

    override fun check(functionDescriptor: FunctionDescriptor): Boolean {
        // A function with no value parameters passes, since none is true for an empty list.
        return functionDescriptor.valueParameters
            .none { it.declaresOrInheritsDefaultValue() || it.varargElementType != null }
    }
}
