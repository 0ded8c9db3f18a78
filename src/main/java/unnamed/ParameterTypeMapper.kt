/*
 * Given a callable descriptor, returns the type of its value parameter at the base parameter's
 * index. For example, index 2 picks the third parameter.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType

class ParameterTypeMapper(private val baseParamDesc: ValueParameterDescriptor) :
        Function1<CallableMemberDescriptor, KotlinType> {
    /**
     * Throws if the callable has fewer parameters than that.
     */
    override fun invoke(parentDescriptor: CallableMemberDescriptor) =
            parentDescriptor.valueParameters[baseParamDesc.index].type
}
