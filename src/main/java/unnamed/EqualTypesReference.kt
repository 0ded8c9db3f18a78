/*
 * Wraps NewKotlinTypeCheckerImpl.equalTypes as a two-argument function, so it can be passed where
 * a (KotlinType, KotlinType) -> Boolean is expected.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.checker.NewKotlinTypeCheckerImpl

class EqualTypesReference(
    private val receiver: NewKotlinTypeCheckerImpl
) : Function2<KotlinType, KotlinType, Boolean> {

    override fun invoke(a: KotlinType, b: KotlinType): Boolean {
        return receiver.equalTypes(a, b)
    }
}
