/*
 * Returns a callable descriptor's return type, failing with NullPointerException when the
 * descriptor has none.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType

object ReturnTypeExtractor : (CallableMemberDescriptor) -> KotlinType {
    override fun invoke(descriptor: CallableMemberDescriptor): KotlinType {
        val returnType = descriptor.returnType!!
        return returnType
    }
}
