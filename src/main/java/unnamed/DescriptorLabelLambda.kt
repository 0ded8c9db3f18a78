/*
 * Singleton function object that returns the empty string for every ValueParameterDescriptor it
 * receives.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor

object DescriptorLabelLambda : Function1<ValueParameterDescriptor, String> {

	override fun invoke(it: ValueParameterDescriptor): String {
		return ""
	}
}
