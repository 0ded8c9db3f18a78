/*
 * Loads, on demand, the annotations on the extension receiver parameter of a deserialized
 * callable. It uses the annotation loader of the deserializer's context with the given proto and
 * callable kind.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.protobuf.MessageLite
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.AnnotatedCallableKind
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.MemberDeserializer

class ExtensionReceiverAnnotationsLambda(
        @JvmField val deserializer: MemberDeserializer,
        @JvmField val proto: MessageLite?,
        @JvmField val callableKind: AnnotatedCallableKind) : () -> List<AnnotationDescriptor> {

    override fun invoke(): List<AnnotationDescriptor> =
            deserializer.run {
                val protoContainer = c.containingDeclaration.asProtoContainer()
                // When the containing declaration yields no proto container, the block gives null,
                // and orEmpty turns that into an empty list.
                protoContainer?.let { container ->
                    c.components.annotationAndConstantLoader.loadExtensionReceiverParameterAnnotations(
                            container, proto, callableKind)
                }
            }.orEmpty()
}
