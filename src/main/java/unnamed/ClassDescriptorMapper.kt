/*
 * Maps a Java class to its descriptor string through Kotlin reflection internals; the companion
 * keeps one shared instance.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectClassUtilKt

class ClassDescriptorMapper : Function1<Class<*>, Any> {
    override fun invoke(input: Class<*>) =
            ReflectClassUtilKt.getDesc(input)

    companion object {
        internal val instance = ClassDescriptorMapper()
    }
}
