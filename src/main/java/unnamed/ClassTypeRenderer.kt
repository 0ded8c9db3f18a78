/*
 * Renders a Java class as Kotlin-style type text, turning arrays into Array<...> and recursing
 * into the component type.
 */
package unnamed

import org.kodein.di.primitiveName
import org.kodein.di.simpleErasedName
import org.kodein.di.stars

internal object ClassTypeRenderer : TypeRenderer() {

    override fun renderClassName(cls: Class<*>, arg: Boolean): String {
        return if (cls.isArray) {
            "Array<" +
                renderClassName(cls.componentType) +
                ">"
        } else {
            // Primitives use their primitive name; other classes use the erased simple name, with
            // stars appended only when arg is false.
            cls.primitiveName
                ?: "${simpleErasedName(cls)}${if (!arg) cls.stars else ""}"
        }
    }
}
