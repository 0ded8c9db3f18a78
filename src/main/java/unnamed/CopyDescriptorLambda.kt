/*
 * Deferred call that copies the lazy Java class descriptor onto the given class descriptor,
 * passing the empty resolver cache, and returns the copy.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaResolverCache
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaClassDescriptor

class CopyDescriptorLambda(
    private val source: LazyJavaClassDescriptor,
    private val classDescriptor: ClassDescriptor
) : () -> Any? {
    override fun invoke(): Any? = source.`copy$descriptors_jvm`(JavaResolverCache.EMPTY, classDescriptor)
}
