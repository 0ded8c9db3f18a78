/*
 * Lazily builds an error message that lists the given types, for a failed non-empty check.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.SimpleType

class EmptyCollectionMessage(val types: Set<SimpleType>) : () -> String {
    override fun invoke(): String {
        return "This collections cannot be empty! input types: ${types.joinToString()}"
    }
}
