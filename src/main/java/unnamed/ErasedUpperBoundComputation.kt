/*
 * Defers computing a type parameter's erased upper bound until it is invoked. It then passes the
 * resolver's eraser the parameter, whether the Java classifier type is raw, and attributes whose
 * default type comes from the parameter constructor's declaration.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeAttributes
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeResolver
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClassifierType
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor

class ErasedUpperBoundComputation(
    val resolver: JavaTypeResolver,
    val typeParameter: TypeParameterDescriptor,
    val classifier: JavaClassifierType,
    val attributes: JavaTypeAttributes,
    val parameterConstructor: TypeConstructor
) : () -> KotlinType {

    override fun invoke(): KotlinType {
        return resolver.typeParameterUpperBoundEraser.getErasedUpperBound(
            typeParameter,
            classifier.isRaw,
            attributes.withDefaultType(parameterConstructor.declarationDescriptor?.defaultType)
        )
    }
}
