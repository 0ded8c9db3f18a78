/*
 * Wraps the descriptor renderer's renderType as a one-argument function, so a KotlinType can be
 * mapped to its rendered string wherever a function is expected.
 */
package unnamed

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererImpl
import kotlin.reflect.jvm.internal.impl.types.KotlinType

public class TypeRenderLambda(private val renderer: DescriptorRendererImpl) : Lambda<String>(1), Function1<KotlinType, String> {
    override fun invoke(kotlinType: KotlinType): String {
        return renderer.renderType(kotlinType)
    }
}
