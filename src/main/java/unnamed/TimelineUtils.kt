/*
 * String helpers: one reads a resource string through the ruler's context, the other builds
 * receiver, marker and suffix into a new StringBuilder.
 */
package unnamed

import com.pelrafen.an3.views.timeline.Ruler

import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker

/**
 * Gets a string resource through the ruler's context
 */
fun Ruler.getRulerString(resId: Int): String {
    return this.context.getString(resId)
}

fun String.concatThree(
    marker: SimpleTypeMarker,
    suffix: String
): StringBuilder{
    // The marker is appended as its toString text.
    return StringBuilder().append(this).append(marker).append(suffix)
}
