/*
 * Wraps a Kotlin reflection simple type so that it reports itself as marked nullable. Replacing
 * the delegate yields another such wrapper, so the nullability is kept.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.DelegatingSimpleType
import kotlin.reflect.jvm.internal.impl.types.DelegatingSimpleTypeImpl
import kotlin.reflect.jvm.internal.impl.types.SimpleType

class NullableDelegatingType(delegate: SimpleType) : DelegatingSimpleTypeImpl(delegate) {
    override fun replaceDelegate(delegate: SimpleType): DelegatingSimpleType = NullableDelegatingType(delegate)
    override fun isMarkedNullable(): Boolean = true
}
