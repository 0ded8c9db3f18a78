/*
 * Defers fetching the constant initializer of a Java field for a property descriptor; each
 * invocation asks the evaluator reachable from the scope again, so nothing is cached here.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.impl.PropertyDescriptorImpl
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaScope
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaField

class FieldInitializerProvider(
	private val scope: LazyJavaScope,
	private val javaField: JavaField,
	private val property: PropertyDescriptorImpl
) : () -> Any? {
	override operator fun invoke(): Any? {
		return scope.c.components.javaPropertyInitializerEvaluator.getInitializerConstant(javaField, property)
	}
}
