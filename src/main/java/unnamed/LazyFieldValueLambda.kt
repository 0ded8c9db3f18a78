/*
 * Zero-argument function that, when invoked, asks the scope's storage manager for a nullable lazy
 * value. That value is computed by a FieldInitializerProvider built from the given scope, field
 * and property.
 */
package unnamed

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.reflect.jvm.internal.impl.descriptors.impl.PropertyDescriptorImpl
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaScope
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaField

public class LazyFieldValueLambda(private val scope: LazyJavaScope, private val field: JavaField, private val property: PropertyDescriptorImpl) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        return scope.c.storageManager.createNullableLazyValue(FieldInitializerProvider(scope, field, property))
    }
}
