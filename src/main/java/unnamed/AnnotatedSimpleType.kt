/*
 * Wraps a SimpleType so that it reports its own annotations while passing everything else through
 * to the wrapped type.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.types.DelegatingSimpleType
import kotlin.reflect.jvm.internal.impl.types.DelegatingSimpleTypeImpl
import kotlin.reflect.jvm.internal.impl.types.SimpleType

class AnnotatedSimpleType(
    delegate: SimpleType,
    override val annotations: Annotations
) : DelegatingSimpleTypeImpl(delegate) {

    /**
     * Carries the same annotations over when the delegate is swapped, so a rebuilt type keeps
     * them.
     */
    override fun replaceDelegate(delegate: SimpleType): DelegatingSimpleType =
        AnnotatedSimpleType(
            delegate,
            annotations
        )

}
