/*
 * Supplies DFS neighbors for a class: its direct supertypes whose original declaration is a
 * ClassDescriptor, each passed through customizer.a, with nulls from either step dropped.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsCustomizer
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.utils.DFS

class SupertypeNeighbors2<N>(private val customizer: JvmBuiltInsCustomizer) : DFS.Neighbors<ClassDescriptor> {

    override fun getNeighbors(current: ClassDescriptor): Iterable<ClassDescriptor> =
        current.typeConstructor.supertypes.mapNotNull { type ->
            (type.constructor.declarationDescriptor?.original as? ClassDescriptor)?.let(customizer::a)
        }
}
