/*
 * Returns the class descriptor behind a Kotlin type's constructor, or null when the constructor
 * declares something else, such as a type parameter.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.KotlinType

object ToClassDescriptor : Function1<KotlinType, ClassDescriptor?> {
    override fun invoke(kt: KotlinType): ClassDescriptor? =
        kt.constructor.declarationDescriptor as? ClassDescriptor
}
