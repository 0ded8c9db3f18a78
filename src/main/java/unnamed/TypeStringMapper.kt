/*
 * Maps a KotlinType to the text returned by its toString.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.types.KotlinType

object TypeStringMapper : Function1<KotlinType, String> {
    override operator fun invoke(type: KotlinType): String {
        return type.toString()
    }
}
