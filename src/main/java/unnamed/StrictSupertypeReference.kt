package unnamed

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.checker.TypeIntersector

// Bound reference to TypeIntersector.isStrictSupertype
class StrictSupertypeReference(receiver: Any?) : FunctionReference(2, receiver),
    Function2<KotlinType, KotlinType, Boolean> {

    /**
     * Goes through the synthetic accessor, since isStrictSupertype itself is not reachable from
     * outside TypeIntersector.
     */
    override fun invoke(type: KotlinType, otherType: KotlinType): Boolean =
        TypeIntersector.`_access$isStrictSupertype`(receiver as TypeIntersector, type, otherType)

    override val name: String
        get() = "isStrictSupertype"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(TypeIntersector::class.java)

    /**
     * JVM descriptor of the target: two KotlinType arguments, returning boolean (Z).
     */
    override fun getSignature(): String =
        "isStrictSupertype(Lorg/jetbrains/kotlin/types/KotlinType;Lorg/jetbrains/kotlin/types/KotlinType;)Z"
}
