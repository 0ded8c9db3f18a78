/*
 * Predicate that keeps only members of kind DECLARATION whose containing class passes
 * customizer.b.isMutable.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsCustomizer
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor

private class MutableClassFilter(private val customizer: JvmBuiltInsCustomizer) :
    Function1<CallableMemberDescriptor, Boolean> {
    override fun invoke(callableMemberDescriptor: CallableMemberDescriptor): Boolean {
        // Because && short-circuits, non-declarations never reach the cast; a declaration whose
        // container is not a class throws ClassCastException.
        return callableMemberDescriptor.kind == CallableMemberDescriptor.Kind.DECLARATION &&
                customizer.b.isMutable(callableMemberDescriptor.containingDeclaration as ClassDescriptor)
    }
}
